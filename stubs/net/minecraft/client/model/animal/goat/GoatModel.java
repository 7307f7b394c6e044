// Stand-in for the host's GoatModel (skeleton; members follow the mod's calls).
package net.minecraft.client.model.animal.goat;

public class GoatModel {
}
