// Stand-in for the host's ItemTags (skeleton; members follow the mod's calls).
package net.minecraft.tags;

public class ItemTags {
}
