/*
 * Turns a right-click on a fully grown crop into a harvest that drops the crop's loot and resets
 * it to its youngest age in place. The use-block callback does the cheap checks on both sides: on
 * the client it answers SUCCESS without changing anything, and on the server it hands off to
 * harvest, which re-reads the block and repeats the checks before acting. age decides which blocks
 * count as crops for both paths. The replanting seed is paid from the drops first, then from the
 * player's inventory.
 */
package dev.ixravo;

import dev.ixravo.item.BuildingWandItem;
import dev.ixravo.item.NaturesHornItem;

import java.util.ArrayList;
import java.util.Collections;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;

public final class CropHarvesting {
    private CropHarvesting() {
    }

    public static void register() {
        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            // Sneaking, spectating, a disabled feature, or holding bone meal, a NaturesHornItem or
            // a BuildingWandItem leaves the click to normal handling, so those items keep their
            // own right-click use.
            if (!GameplayConfig.feature("right_click_harvest") || player.isSpectator() || player.isShiftKeyDown()
                    || player.getItemInHand(hand).is(Items.BONE_MEAL)
                    || player.getItemInHand(hand).getItem() instanceof NaturesHornItem
                    || player.getItemInHand(hand).getItem() instanceof BuildingWandItem) {
                return InteractionResult.PASS;
            }
            final BlockPos pos = hit.getBlockPos();
            final BlockState state = world.getBlockState(pos);
            final IntegerProperty age = age(state);
            // Only a crop at the highest value its age property allows is harvested, so for an age
            // range of 0..7 that means exactly 7.
            if (age == null || state.getValue(age) < Collections.max(age.getPossibleValues())
                    || !world.mayInteract(player, pos)
                    || !player.mayUseItemAt(pos, hit.getDirection(), player.getItemInHand(hand))) {
                return InteractionResult.PASS;
            }
            // The client cannot run harvest, so it reports SUCCESS to swing the hand. The server
            // returns PASS when harvest declines, which lets other handlers process the click.
            return world instanceof ServerLevel server && player instanceof ServerPlayer owner
                    ? (harvest(server, owner, pos) ? InteractionResult.SUCCESS : InteractionResult.PASS)
                    : InteractionResult.SUCCESS;
        });
    }

    /**
     * Returns the crop's integer property named age, or null when the block is not treated as a
     * harvestable crop. Blocks with a block entity or a DOUBLE_BLOCK_HALF property are refused
     * outright, so two-block plants are never reset one half at a time.
     */
    private static IntegerProperty age(final BlockState state) {
        if (state.hasBlockEntity() || state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)
                || !(state.getBlock() instanceof CropBlock || state.is(BlockTags.CROPS)
                || state.is(Blocks.NETHER_WART) || state.is(Blocks.COCOA))) {
            return null;
        }
        for (Property<?> property : state.getProperties()) {
            if (property instanceof IntegerProperty integer && property.getName().equals("age")) {
                return integer;
            }
        }
        return null;
    }

    /**
     * Performs the harvest on the server and returns true only when the block was reset and its
     * drops spawned. Every false return happens before the world or the inventory is changed.
     */
    public static boolean harvest(final ServerLevel world, final ServerPlayer player, final BlockPos pos) {
        final BlockState state = world.getBlockState(pos);
        final IntegerProperty age = age(state);
        if (age == null || state.getValue(age) < Collections.max(age.getPossibleValues())
                || !world.mayInteract(player, pos) || player.blockActionRestricted(world, pos, player.gameMode())
                || !PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, player, pos, state, null)) {
            return false;
        }
        // The clone item is the seed that replants the crop, such as wheat seeds for wheat. Crops
        // with no such item cannot be harvested here.
        final ItemStack seed = state.getCloneItemStack(world, pos, false);
        if (seed.isEmpty()) {
            return false;
        }
        final ArrayList<ItemStack> drops = new ArrayList<>(Block.getDrops(state, world, pos, null, player,
                player.getMainHandItem()));
        ItemStack payment = null;
        int slot = -1;
        for (ItemStack drop : drops) {
            if (!drop.isEmpty() && ItemStack.isSameItemSameComponents(seed, drop)) {
                payment = drop;
                break;
            }
        }
        if (payment == null) {
            // When the drops hold no matching seed, the first 36 inventory slots are searched
            // instead, with the hotbar included.
            for (int i = 0; i < 36; i++) {
                if (ItemStack.isSameItemSameComponents(seed, player.getInventory().getItem(i))) {
                    slot = i;
                    break;
                }
            }
        }
        if (payment == null && slot < 0) {
            return false;
        }
        // The block is reset before the seed is taken, so a failed placement costs the player
        // nothing.
        final BlockState young = state.setValue(age, Collections.min(age.getPossibleValues()));
        if (!young.canSurvive(world, pos) || !world.setBlockAndUpdate(pos, young)) {
            return false;
        }
        if (payment != null) {
            // Shrinking the drop takes the seed out of the loot itself, so drops of one wheat and
            // two seeds leave one wheat and one seed to pop.
            payment.shrink(1);
        } else {
            player.getInventory().removeItem(slot, 1);
        }
        for (ItemStack drop : drops) {
            // A payment drop that has shrunk to zero is skipped here.
            if (!drop.isEmpty()) {
                Block.popResource(world, pos, drop);
            }
        }
        player.getInventory().setChanged();
        world.levelEvent(2001, pos, Block.getId(state));
        return true;
    }
}
