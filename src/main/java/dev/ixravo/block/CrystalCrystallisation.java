package dev.ixravo.block;

import dev.ixravo.GameplayConfig;
import dev.ixravo.ModBlocks;
import dev.ixravo.ModItems;
import dev.ixravo.fluid.ModFluids;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

/** An infused crystal item touching a liquid-XP source block turns that block into an
 *  Infused Crystal Block and uses up one crystal. Driven from the item-entity tick; flowing
 *  fluid is ignored, and block protection and the config switches apply. */
public final class CrystalCrystallisation {

    private CrystalCrystallisation() {
    }

    public static void tick(ItemEntity entity) {
        if (!(entity.level() instanceof ServerLevel level)
                || !entity.getItem().is(ModItems.INFUSED_CRYSTAL)
                || !GameplayConfig.feature("crystal_crystallisation")
                || !GameplayConfig.content(ModBlocks.INFUSED_CRYSTAL_BLOCK)) {
            return;
        }
        // Check the crystal's own cell and the cell below, since a floating item may sit just
        // above the fluid surface.
        for (BlockPos pos : new BlockPos[]{entity.blockPosition(), entity.blockPosition().below()}) {
            // Unloaded chunks are skipped, so this check never loads one. The 0.05 vertical margin
            // counts an item resting just on the surface.
            if (!level.hasChunkAt(pos)
                    || !entity.getBoundingBox().intersects(new AABB(pos).inflate(0.0, 0.05, 0.0))) {
                continue;
            }
            BlockState state = level.getBlockState(pos);
            FluidState fluid = state.getFluidState();
            // Only source blocks of liquid XP qualify.
            if (!fluid.isSource() || fluid.getType() != ModFluids.LIQUID_XP) {
                continue;
            }
            // The owner is null when the item has none or it is not a server player.
            ServerPlayer owner = entity.getOwner() instanceof ServerPlayer p ? p : null;
            if (!XpBuffer.mayModify(level, pos, owner)) {
                // Returns rather than continuing, so a protected cell ends the check for this
                // tick.
                return;
            }
            // The crystal is used up only if the block was actually replaced.
            if (level.setBlock(pos, ModBlocks.INFUSED_CRYSTAL_BLOCK.defaultBlockState(), Block.UPDATE_ALL)) {
                entity.getItem().shrink(1);
                if (entity.getItem().isEmpty()) {
                    entity.discard();
                }
            }
            // At most one block is converted per tick.
            return;
        }
    }
}
