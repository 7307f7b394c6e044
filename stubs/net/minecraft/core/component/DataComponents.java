// Stand-in for the host's DataComponents (skeleton; members follow the mod's calls).
package net.minecraft.core.component;

public class DataComponents {
}
