/*
 * Adds two vetoes at the start of the vanilla spawn-rule check. Levels where
 * PocketPlanets.allowsMobSpawns is false refuse every spawn, and monster-category mobs are refused
 * where WaxWards.blocksSpawn holds for the position. Commands, spawn items and dispensers are
 * exempt from both.
 */
package dev.ixravo.mixin;

import dev.ixravo.block.WaxWards;
import dev.ixravo.world.PocketPlanets;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.ServerLevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SpawnPlacements.class)
abstract class WardSpawnMixin {

    /**
     * Only false is ever set; when neither veto applies the method returns without a value and
     * vanilla's own rules decide.
     */
    @Inject(method = "checkSpawnRules", at = @At("HEAD"), cancellable = true)
    private static void ixravo$wardSpawns(EntityType<?> type, ServerLevelAccessor level,
                                                   EntitySpawnReason reason, BlockPos pos, RandomSource random,
                                                   CallbackInfoReturnable<Boolean> result) {
        var serverLevel = level.getLevel();
        // This veto ignores the mob's category.
        if (!PocketPlanets.allowsMobSpawns(serverLevel)
                && reason != EntitySpawnReason.COMMAND
                && reason != EntitySpawnReason.SPAWN_ITEM_USE
                && reason != EntitySpawnReason.DISPENSER) {
            // Returning here keeps the ward lookup from running once spawning is already refused.
            result.setReturnValue(false);
            return;
        }
        if (type.getCategory() == MobCategory.MONSTER
                && reason != EntitySpawnReason.COMMAND
                && reason != EntitySpawnReason.SPAWN_ITEM_USE
                && reason != EntitySpawnReason.DISPENSER
                && WaxWards.blocksSpawn(level.getLevel(), pos)) {
            result.setReturnValue(false);
        }
    }

}
