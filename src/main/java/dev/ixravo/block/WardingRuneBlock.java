/*
 * Gives the warding rune a collision shape chosen per collider: a tall barrier for mobs
 * implementing Enemy while the warding feature and this content are enabled, and no collision for
 * anyone else.
 */
package dev.ixravo.block;

import dev.ixravo.GameplayConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class WardingRuneBlock extends WaxRuneBlock {
    /**
     * Box units are sixteenths of a block, so a height of 24 is one and a half blocks, the same as
     * a fence.
     */
    private static final VoxelShape BARRIER = box(0, 0, 0, 16, 24, 16);

    public WardingRuneBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    // Solid and fence-high for enemies only; everything else passes through.
    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Contexts that carry no entity, or an entity that is not an Enemy, fall through to the
        // empty shape.
        return GameplayConfig.feature("warding") && GameplayConfig.content(state) && context instanceof EntityCollisionContext entities
                && entities.getEntity() instanceof Enemy
                ? BARRIER : Shapes.empty();
    }
}
