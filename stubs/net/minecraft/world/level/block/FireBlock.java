// Stand-in for Minecraft's FireBlock: ordinary fire with an age (spread is not simulated).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class FireBlock extends BaseFireBlock {
    public FireBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Only age here; Minecraft's fire also has five side properties.
        builder.add(BlockStateProperties.AGE_15);
    }
}
