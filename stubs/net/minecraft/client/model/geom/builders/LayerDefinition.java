// Stand-in for the host's LayerDefinition (skeleton; members follow the mod's calls).
package net.minecraft.client.model.geom.builders;

public class LayerDefinition {
}
