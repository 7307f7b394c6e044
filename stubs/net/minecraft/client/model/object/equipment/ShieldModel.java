// Stand-in for the host's ShieldModel (skeleton; members follow the mod's calls).
package net.minecraft.client.model.object.equipment;

public class ShieldModel {
}
