// Stand-in for the host's MeshDefinition (skeleton; members follow the mod's calls).
package net.minecraft.client.model.geom.builders;

public class MeshDefinition {
}
