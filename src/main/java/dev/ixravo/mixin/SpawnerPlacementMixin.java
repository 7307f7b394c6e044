/*
 * Runs after a block item copies its components onto the placed block entity. On the server, for a
 * placed spawner, it reads the IxraVoSpawnerMob id written by SpawnerLootMixin and sets that as
 * the spawner's mob.
 */
package dev.ixravo.mixin;

import dev.ixravo.GameplayConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Restores the stored mob type when a spawner item is placed. */
@Mixin(BlockItem.class)
abstract class SpawnerPlacementMixin {

    @Inject(method = "updateBlockEntityComponents", at = @At("TAIL"))
    private static void ixravo$restoreSpawnerMob(Level level, BlockPos pos, ItemStack stack,
                                                          CallbackInfo callback) {
        if (!GameplayConfig.feature("spawner_recovery")) return;
        if (!(level instanceof ServerLevel server) || !stack.is(Blocks.SPAWNER.asItem()) || !(level.getBlockEntity(pos) instanceof SpawnerBlockEntity spawner)) return;
        // Each step can end empty: no tag, an unparsable id (tryParse gives null, which
        // Optional.map turns into empty), an unknown type, or a type that can't be summoned or is
        // in the MISC category. In any of these cases the spawner keeps whatever it had.
        stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()
                .getString("IxraVoSpawnerMob").map(Identifier::tryParse)
                .flatMap(BuiltInRegistries.ENTITY_TYPE::getOptional)
                .filter(type -> type.canSummon() && type.getCategory() != MobCategory.MISC)
                .ifPresent(type -> {
                    spawner.setEntityId(type, server.getRandom());
                    BlockState state = server.getBlockState(pos);
                    // Sends the changed block entity to clients so they show the new mob; the
                    // state is unchanged, hence it is passed as both old and new.
                    server.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
                });
    }

}
