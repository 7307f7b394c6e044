/*
 * After any block computes its drops, tags each spawner item dropped from a spawner block entity
 * with that spawner's mob id. The id goes under the custom-data key IxraVoSpawnerMob, which
 * SpawnerPlacementMixin reads on placement.
 */
package dev.ixravo.mixin;

import dev.ixravo.GameplayConfig;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Stores the spawner's mob type on the dropped spawner item. */
@Mixin(BlockBehaviour.class)
abstract class SpawnerLootMixin {

    @Inject(method = "getDrops", at = @At("RETURN"))
    private void ixravo$preserveSpawnerMob(BlockState state, LootParams.Builder params,
                                                    CallbackInfoReturnable<List<ItemStack>> callback) {
        if (!GameplayConfig.feature("spawner_recovery")) return;
        // Both the block and a spawner block entity in the loot parameters are required; without
        // the entity there is no mob to read.
        if (!state.is(Blocks.SPAWNER) || !(params.getOptionalParameter(LootContextParams.BLOCK_ENTITY) instanceof SpawnerBlockEntity spawner)) return;
        for (ItemStack drop : callback.getReturnValue()) {
            if (drop.is(Blocks.SPAWNER.asItem())) {
                // The id comes from SpawnData.entity.id in the saved spawner data; if any level is
                // absent, as for an empty spawner, the item is left untagged. Stacks are edited in
                // place, so the returned list needs no replacing.
                spawner.saveCustomOnly(params.getLevel().registryAccess()).getCompound("SpawnData")
                        .flatMap(data -> data.getCompound("entity"))
                        .flatMap(entity -> entity.getString("id"))
                        .ifPresent(id -> CustomData.update(DataComponents.CUSTOM_DATA, drop,
                                tag -> tag.putString("IxraVoSpawnerMob", id)));
            }
        }
    }

}
