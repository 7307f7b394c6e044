// Stand-in for Minecraft's CampfireBlock: a lit or unlit campfire whose smoke calms bees above it.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class CampfireBlock extends Block {
    public CampfireBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(BlockStateProperties.LIT);
    }

    public static boolean isSmokeyPos(Level level, BlockPos pos) {
        for (int i = 1; i <= 5; i++) {
            BlockState below = level.getBlockState(pos.below(i));
            if (below.getBlock() instanceof CampfireBlock && below.getValue(BlockStateProperties.LIT)) return true;
            // Any non-air block stops the search here; Minecraft lets smoke pass blocks without a
            // central collision shape.
            if (!below.isAir()) return false;
        }
        return false;
    }
}
