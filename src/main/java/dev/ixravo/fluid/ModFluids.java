/*
 * Registers a source fluid, a flowing fluid and a placed liquid block for liquid XP and for atomic
 * soup, all as static field initializers. These run once, when the class first loads. Calling the
 * empty initialize method forces that load at a point the caller picks. The fluid classes read
 * these fields back when their methods run.
 */
package dev.ixravo.fluid;

import dev.ixravo.IxraVo;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.FlowingFluid;

public final class ModFluids {
    /**
     * Initializers run in textual order, so each source fluid must be registered above the block
     * that wraps it.
     */
    public static final FlowingFluid LIQUID_XP = Registry.register(BuiltInRegistries.FLUID,
            IxraVo.id("liquid_xp"), new LiquidXpFluid(true));
    public static final FlowingFluid FLOWING_LIQUID_XP = Registry.register(BuiltInRegistries.FLUID,
            IxraVo.id("flowing_liquid_xp"), new LiquidXpFluid(false));
    /**
     * The block id reuses the path of the source fluid id. The same key goes to both setId and the
     * registry call so the two agree.
     */
    private static final ResourceKey<Block> KEY = ResourceKey.create(
            Registries.BLOCK, IxraVo.id("liquid_xp"));
    public static final LiquidBlock LIQUID_XP_BLOCK = Registry.register(BuiltInRegistries.BLOCK, KEY,
            new LiquidBlock(LIQUID_XP, BlockBehaviour.Properties.ofFullCopy(Blocks.WATER)
                    .setId(KEY).lightLevel(state -> 8)));
    public static final FlowingFluid ATOMIC_SOUP = Registry.register(BuiltInRegistries.FLUID,
            IxraVo.id("atomic_soup"), new AtomicSoupFluid(true));
    public static final FlowingFluid FLOWING_ATOMIC_SOUP = Registry.register(BuiltInRegistries.FLUID,
            IxraVo.id("flowing_atomic_soup"), new AtomicSoupFluid(false));
    private static final ResourceKey<Block> SOUP_KEY = ResourceKey.create(
            Registries.BLOCK, IxraVo.id("atomic_soup"));
    public static final LiquidBlock ATOMIC_SOUP_BLOCK = Registry.register(BuiltInRegistries.BLOCK, SOUP_KEY,
            new LiquidBlock(ATOMIC_SOUP, BlockBehaviour.Properties.ofFullCopy(Blocks.WATER).setId(SOUP_KEY)));

    /**
     * The empty body is enough: any call triggers the static registrations above.
     */
    public static void initialize() {}

    private ModFluids() {}
}
