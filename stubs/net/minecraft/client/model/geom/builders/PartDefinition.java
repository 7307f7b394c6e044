// Stand-in for the host's PartDefinition (skeleton; members follow the mod's calls).
package net.minecraft.client.model.geom.builders;

public class PartDefinition {
}
