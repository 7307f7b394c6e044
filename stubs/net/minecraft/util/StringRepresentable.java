// Stand-in for the host's StringRepresentable (skeleton; members follow the mod's calls).
package net.minecraft.util;

public interface StringRepresentable {
}
