// Stand-in for the host's FabricDefaultAttributeRegistry (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.object.builder.v1.entity;

public class FabricDefaultAttributeRegistry {
}
