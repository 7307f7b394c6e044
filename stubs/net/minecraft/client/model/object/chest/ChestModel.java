// Stand-in for the host's ChestModel (skeleton; members follow the mod's calls).
package net.minecraft.client.model.object.chest;

public class ChestModel {
}
