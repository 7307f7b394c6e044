// Stand-in for the host's Attribute (skeleton; members follow the mod's calls).
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
}
