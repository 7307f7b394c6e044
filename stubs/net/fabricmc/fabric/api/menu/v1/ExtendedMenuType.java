// Stand-in for the host's ExtendedMenuType (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.menu.v1;

public class ExtendedMenuType {
}
