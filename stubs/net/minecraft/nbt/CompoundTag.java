// Stand-in for the host's CompoundTag (skeleton; members follow the mod's calls).
package net.minecraft.nbt;

public class CompoundTag {
}
