// Stand-in for the host's PlayerSkin (skeleton; members follow the mod's calls).
package net.minecraft.world.entity.player;

public class PlayerSkin {
}
