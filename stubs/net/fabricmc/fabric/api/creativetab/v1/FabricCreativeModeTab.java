// Stand-in for the host's FabricCreativeModeTab (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.creativetab.v1;

public class FabricCreativeModeTab {
}
