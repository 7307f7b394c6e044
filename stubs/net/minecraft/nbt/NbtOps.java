// Stand-in for the host's NbtOps (skeleton; members follow the mod's calls).
package net.minecraft.nbt;

public class NbtOps {
}
