// Stand-in for the host's DamageTypeTags (skeleton; members follow the mod's calls).
package net.minecraft.tags;

public class DamageTypeTags {
}
