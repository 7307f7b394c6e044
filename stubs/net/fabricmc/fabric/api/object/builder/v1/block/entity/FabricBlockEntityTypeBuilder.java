// Stand-in for the host's FabricBlockEntityTypeBuilder (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.object.builder.v1.block.entity;

public class FabricBlockEntityTypeBuilder {
}
