// Stand-in for the host's ExtendedMenuProvider (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.menu.v1;

public class ExtendedMenuProvider<T> {
}
