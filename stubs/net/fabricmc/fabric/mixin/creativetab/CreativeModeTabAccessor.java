// Stand-in for the host's CreativeModeTabAccessor (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.mixin.creativetab;

public class CreativeModeTabAccessor {
}
