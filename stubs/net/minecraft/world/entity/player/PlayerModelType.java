// Stand-in for the host's PlayerModelType (skeleton; members follow the mod's calls).
package net.minecraft.world.entity.player;

public class PlayerModelType {
}
