// Stand-in for Minecraft's SpawnPlacementTypes: the placement kinds the mod registers.
package net.minecraft.world.entity;

public class SpawnPlacementTypes {
    /**
     * Air checks only; the game also allows plants and other passable blocks.
     */
    public static final SpawnPlacementType ON_GROUND = (level, pos, type) ->
            !level.getBlockState(pos.below()).isAir() && level.getBlockState(pos).isAir() && level.getBlockState(pos.above()).isAir();
}
