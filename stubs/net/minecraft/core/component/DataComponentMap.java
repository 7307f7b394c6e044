// Stand-in for the host's DataComponentMap (skeleton; members follow the mod's calls).
package net.minecraft.core.component;

public interface DataComponentMap {
}
