// Stand-in for Minecraft's FlowingFluid: a fluid with a source and a flowing variant and a level.
package net.minecraft.world.level.material;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public abstract class FlowingFluid extends Fluid {
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL_FLOWING;

    public abstract Fluid getFlowing();

    public abstract Fluid getSource();

    protected abstract boolean canConvertToSource(ServerLevel level);

    public FluidState getFlowing(int amount) {
        FluidState state = getFlowing().defaultFluidState();
        return state.hasProperty(LEVEL) ? state.setValue(LEVEL, Math.max(1, Math.min(8, amount))) : state;
    }

    protected static int getLegacyLevel(FluidState state) {
        // Falling fluid is not modelled here, so 8 is never added as Minecraft does for falling
        // fluid.
        return state.isSource() ? 0 : 8 - Math.max(1, Math.min(8, state.getAmount()));
    }
}
