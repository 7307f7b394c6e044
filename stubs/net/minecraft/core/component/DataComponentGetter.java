// Stand-in for the host's DataComponentGetter (skeleton; members follow the mod's calls).
package net.minecraft.core.component;

public class DataComponentGetter {
}
