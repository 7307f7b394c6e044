/*
 * An invisible, shapeless block. Whenever a scheduled tick reaches it, it hands its level and
 * position to VisorAbilities.checkLight, and keeps no state of its own.
 */
package dev.ixravo.block;

import dev.ixravo.VisorAbilities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Invisible light left by the visor's mining torch. Each scheduled tick asks the visor whether it
 * is still wanted.
 */
public final class VisorLightBlock extends Block {
    public VisorLightBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // INVISIBLE skips model rendering entirely, so only the block's light shows where it
        // stands.
        return RenderShape.INVISIBLE;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The default collision shape comes from this shape, so players can neither target the
        // block nor collide with it.
        return Shapes.empty();
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // The block decides nothing itself; whatever follows a tick is left to checkLight.
        VisorAbilities.checkLight(level, pos);
    }
}
