// Stand-in for Minecraft's Fluids: the vanilla fluids, registered under minecraft ids.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public final class Fluids {
    public static final Fluid EMPTY = register("empty", new Fluid() {
        @Override public Item getBucket() { return Items.AIR; }
        @Override protected boolean isSource(FluidState state) { return false; }
        @Override protected int getAmount(FluidState state) { return 0; }
        @Override protected BlockState createLegacyBlock(FluidState state) { return Blocks.AIR.defaultBlockState(); }
    });
    public static final FlowingFluid FLOWING_WATER = register("flowing_water", new WaterFluid() {
        @Override protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) { builder.add(LEVEL); }
        @Override protected boolean isSource(FluidState state) { return false; }
        @Override protected int getAmount(FluidState state) { return state.getValue(LEVEL); }
    });
    public static final FlowingFluid WATER = register("water", new WaterFluid() {
        @Override protected boolean isSource(FluidState state) { return true; }
        @Override protected int getAmount(FluidState state) { return 8; }
    });
    public static final FlowingFluid FLOWING_LAVA = register("flowing_lava", new Lava(false));
    public static final FlowingFluid LAVA = register("lava", new Lava(true));

    static {
        // The host's own fluid tag that the mod reads.
        ((net.minecraft.core.MappedRegistry<Fluid>) BuiltInRegistries.FLUID).bindTag(net.minecraft.tags.FluidTags.WATER, java.util.List.of(WATER, FLOWING_WATER));
    }

    private Fluids() {
    }

    private static <T extends Fluid> T register(String name, T fluid) {
        return Registry.register(BuiltInRegistries.FLUID, name, fluid);
    }

    private static final class Lava extends FlowingFluid {
        private final boolean source;

        Lava(boolean source) {
            this.source = source;
        }

        @Override
        protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
            builder.add(LEVEL);
        }

        @Override public Fluid getFlowing() { return FLOWING_LAVA; }
        @Override public Fluid getSource() { return LAVA; }
        @Override public Item getBucket() { return Items.LAVA_BUCKET; }
        @Override public boolean isSame(Fluid fluid) { return fluid == LAVA || fluid == FLOWING_LAVA; }
        /**
         * Fixed false in this stub; in Minecraft, lava's answer follows the lavaSourceConversion
         * game rule, which is off by default.
         */
        @Override protected boolean canConvertToSource(ServerLevel level) { return false; }
        @Override protected boolean isSource(FluidState state) { return source; }
        @Override protected int getAmount(FluidState state) { return source ? 8 : state.getValue(LEVEL); }

        @Override
        protected BlockState createLegacyBlock(FluidState state) {
            return Blocks.LAVA.defaultBlockState().setValue(LiquidBlock.LEVEL, getLegacyLevel(state));
        }
    }
}
