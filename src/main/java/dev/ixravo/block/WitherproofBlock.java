package dev.ixravo.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A full block with two optional behaviours: {@code transparent} hides the faces between touching
 * blocks of the same kind, and {@code playerPassable} gives players an empty collision shape while
 * every other entity still collides with a full cube.
 */
public final class WitherproofBlock extends Block {
    private final boolean transparent;
    private final boolean playerPassable;

    public WitherproofBlock(final BlockBehaviour.Properties properties, final boolean transparent,
            final boolean playerPassable) {
        super(properties);
        this.transparent = transparent;
        this.playerPassable = playerPassable;
    }

    /**
     * Only a player-carrying entity context gets the empty shape. Contexts without an entity, and
     * all other entities, get the full cube.
     */
    protected VoxelShape getCollisionShape(final BlockState state, final BlockGetter level, final BlockPos pos,
            final CollisionContext context) {
        return this.playerPassable && context instanceof EntityCollisionContext entity
                && entity.getEntity() instanceof Player
                ? Shapes.empty()
                : Shapes.block();
    }

    @Override
    protected boolean skipRendering(final BlockState state, final BlockState neighbor, final Direction face) {
        // Faces are hidden only against this same block instance. Other blocks fall back to the
        // default rule.
        return (this.transparent && neighbor.is(this)) || super.skipRendering(state, neighbor, face);
    }
}
