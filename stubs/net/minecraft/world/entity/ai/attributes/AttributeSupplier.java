// Stand-in for the host's AttributeSupplier (skeleton; members follow the mod's calls).
package net.minecraft.world.entity.ai.attributes;

public class AttributeSupplier {
}
