/*
 * Defines a water-like fluid whose source and flowing variants are two instances of this class,
 * told apart only by the constructor flag. Both variants point back to the pair registered in
 * ModFluids, so they share one bucket and one placed block and count each other as the same fluid.
 * Disabling source conversion means new sources never form from flows.
 */
package dev.ixravo.fluid;

import dev.ixravo.ModItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.WaterFluid;

public final class AtomicSoupFluid extends WaterFluid {
    private final boolean source;

    /**
     * The flag fixes isSource and getAmount for every state of this instance, so the source
     * instance must be built with true and the flowing one with false.
     */
    public AtomicSoupFluid(boolean source) { this.source = source; }
    @Override public Fluid getSource() { return ModFluids.ATOMIC_SOUP; }
    @Override public Fluid getFlowing() { return ModFluids.FLOWING_ATOMIC_SOUP; }
    @Override public Item getBucket() { return ModItems.ATOMIC_SOUP_BUCKET; }
    /**
     * Returning false stops two neighbouring sources from turning the block between them into a
     * new source, unlike vanilla water.
     */
    @Override protected boolean canConvertToSource(ServerLevel level) { return false; }
    @Override public boolean isSame(Fluid fluid) { return fluid == ModFluids.ATOMIC_SOUP || fluid == ModFluids.FLOWING_ATOMIC_SOUP; }
    @Override public boolean isSource(FluidState state) { return source; }
    /**
     * A source reports the full amount 8. A flow reports its LEVEL property, e.g. a flow at LEVEL
     * 5 reports 5.
     */
    @Override public int getAmount(FluidState state) { return source ? 8 : state.getValue(LEVEL); }

    @Override
    protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
        super.createFluidStateDefinition(builder);
        // Both instances gain LEVEL, though only the flowing one reads it in getAmount.
        builder.add(LEVEL);
    }

    @Override public BlockState createLegacyBlock(FluidState state) {
        // The block's LEVEL is derived from the fluid state, so the placed block tracks how much
        // fluid it holds.
        return ModFluids.ATOMIC_SOUP_BLOCK.defaultBlockState().setValue(LiquidBlock.LEVEL, getLegacyLevel(state));
    }
}
