// Stand-in for the host's AttributeInstance (skeleton; members follow the mod's calls).
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
}
