/*
 * Defines the liquid XP fluid, built like atomic soup: one class serves as both the source and the
 * flowing variant, split by the constructor flag. Fluid identity, bucket and placed block all
 * resolve through the ModFluids fields. Sources cannot multiply because conversion is disabled, so
 * every source must be placed deliberately.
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

public final class LiquidXpFluid extends WaterFluid {
    private final boolean source;

    /**
     * The flag must be true for the instance registered as LIQUID_XP and false for
     * FLOWING_LIQUID_XP, since isSource trusts it without looking at the state.
     */
    public LiquidXpFluid(boolean source) { this.source = source; }
    @Override public Fluid getSource() { return ModFluids.LIQUID_XP; }
    @Override public Fluid getFlowing() { return ModFluids.FLOWING_LIQUID_XP; }
    @Override public Item getBucket() { return ModItems.LIQUID_XP_BUCKET; }
    /**
     * With false, liquid XP spreads out and thins but never refills into new sources.
     */
    @Override protected boolean canConvertToSource(ServerLevel level) { return false; }
    @Override public boolean isSame(Fluid fluid) { return fluid == ModFluids.LIQUID_XP || fluid == ModFluids.FLOWING_LIQUID_XP; }
    @Override public boolean isSource(FluidState state) { return source; }
    /**
     * A source always reports 8, whatever its state holds. A flow reports its LEVEL, e.g. 3 for a
     * thin edge.
     */
    @Override public int getAmount(FluidState state) { return source ? 8 : state.getValue(LEVEL); }

    @Override
    protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
        super.createFluidStateDefinition(builder);
        // LEVEL is added to the state definition of both instances, giving flowing states the
        // depth that getAmount reads.
        builder.add(LEVEL);
    }

    @Override public BlockState createLegacyBlock(FluidState state) {
        // Converts the fluid amount into the block's legacy level so the block and fluid stay in
        // step.
        return ModFluids.LIQUID_XP_BLOCK.defaultBlockState().setValue(LiquidBlock.LEVEL, getLegacyLevel(state));
    }
}
