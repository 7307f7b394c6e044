// Stand-in for the host's FabricCreativeModeTabImpl (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.impl.creativetab;

public class FabricCreativeModeTabImpl {
}
