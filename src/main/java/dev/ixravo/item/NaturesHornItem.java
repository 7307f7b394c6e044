/*
 * Turns the horn into a held-use tool that either bone-meals plants around the player or breaks
 * grass, ferns, dead bushes and flowers, charging experience only for pulses that did something.
 * Sneak-use flips a boolean in the stack's custom data, and clearing() reads it for both onUseTick
 * and the tooltip. While the horn is in use, onUseTick fires a pulse every interval. Each pulse
 * scans a box with scanArea, filters it through canAffect, sorts by distance (crops first when
 * growing) and acts on at most PULSE_LIMIT blocks. hasPower gates both starting use and each tick,
 * and players with infinite materials pay nothing.
 */
package dev.ixravo.item;

import dev.ixravo.GameplayConfig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BoneMealItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealSource;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class NaturesHornItem extends Item {
    private static final String CLEARING = "clearing";
    /**
     * Use lasts this many ticks unless released, and onUseTick derives elapsed time from it.
     */
    private static final int USE_DURATION = 72000;
    private static final int PULSE_INTERVAL = GameplayConfig.integer("natures_horn.growth_interval_ticks", 20, 1, 1200);
    private static final int CLEAR_INTERVAL = GameplayConfig.integer("natures_horn.clearing_interval_ticks", 10, 1, 1200);
    private static final int XP_COST = GameplayConfig.integer("natures_horn.xp_per_pulse", 1, 0, 1000);
    private static final int CLEAR_RADIUS = GameplayConfig.integer("natures_horn.clearing_radius", 16, 1, 24);
    private static final int GROW_RADIUS = GameplayConfig.integer("natures_horn.growth_radius", 5, 1, 16);
    private static final int PULSE_LIMIT = GameplayConfig.integer("natures_horn.targets_per_pulse", 16, 1, 128);
    private static final int BONEMEAL_EVENT = 1505;
    private static final int BONEMEAL_PARTICLES = 15;

    public NaturesHornItem(Item.Properties props) {
        super(props);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Sneak-use switches mode instead of sounding the horn. Only the server writes the stack
        // data and sends the message, but both sides report SUCCESS.
        if (player.isShiftKeyDown()) {
            if (!level.isClientSide()) {
                boolean clearing = !clearing(stack);
                CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putBoolean(CLEARING, clearing));
                player.sendOverlayMessage(mode(clearing));
            }
            return InteractionResult.SUCCESS;
        }
        // Without enough experience the use never starts, so onUseTick is not reached.
        if (!hasPower(player)) return InteractionResult.FAIL;
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity user) {
        return USE_DURATION;
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.TOOT_HORN;
    }

    @Override
    public void onUseTick(Level level, LivingEntity user, ItemStack stack, int remainingUseTicks) {
        // Pulses run only on the server and only for players.
        if (!(level instanceof ServerLevel server) || !(user instanceof Player player)) return;
        // Ends the use mid-hold once the player can no longer pay a pulse.
        if (!hasPower(player)) {
            player.stopUsingItem();
            return;
        }
        boolean clearing = clearing(stack);
        // Counts ticks since use began, so remainingUseTicks equal to USE_DURATION gives 1. With
        // an interval of 20, pulses fire at elapsed 20, 40, 60 and so on.
        int elapsed = USE_DURATION - remainingUseTicks + 1;
        if (elapsed % (clearing ? CLEAR_INTERVAL : PULSE_INTERVAL) != 0) return;
        // Experience is deducted only when the pulse changed at least one block.
        boolean acted = clearing ? clearPlants(server, player, stack) : growPlants(server, player, stack);
        if (acted && !player.hasInfiniteMaterials()) {
            player.giveExperiencePoints(-XP_COST);
        }
    }

    private static boolean clearPlants(ServerLevel level, Player player, ItemStack stack) {
        BlockPos origin = player.blockPosition();
        List<BlockPos> targets = new ArrayList<>();
        // betweenClosed yields a reused mutable position, so each kept position is copied with
        // immutable().
        for (BlockPos pos : scanArea(origin, CLEAR_RADIUS))
            if (canAffect(level, player, stack, origin, pos, CLEAR_RADIUS) && isClearingTarget(level.getBlockState(pos)))
                targets.add(pos.immutable());
        // Nearest first, so the PULSE_LIMIT cap removes the closest plants.
        targets.sort(Comparator.comparingDouble(origin::distSqr));
        int cleared = 0;
        for (BlockPos pos : targets) {
            // Rechecks the state because breaking one half of a tall plant can already have
            // removed a later-listed other half.
            if (!isClearingTarget(level.getBlockState(pos))) continue;
            // Only successful breaks (with drops) count toward the cap.
            if (level.destroyBlock(pos, true, player) && ++cleared == PULSE_LIMIT) break;
        }
        return cleared > 0;
    }

    private static boolean growPlants(ServerLevel level, Player player, ItemStack stack) {
        BlockPos origin = player.blockPosition();
        List<BlockPos> targets = new ArrayList<>();
        for (BlockPos pos : scanArea(origin, GROW_RADIUS)) {
            if (!canAffect(level, player, stack, origin, pos, GROW_RADIUS)) continue;
            BlockState state = level.getBlockState(pos);
            // Keeps only blocks that currently accept bone meal.
            if (!(state.getBlock() instanceof BonemealableBlock plant) || !plant.isValidBonemealTarget(level, pos, state, BonemealSource.INTERACTION))
                continue;
            targets.add(pos.immutable());
        }
        // Sorting on the negated crop test puts crops (false) before other plants; ties are
        // ordered by distance.
        targets.sort(Comparator.comparing((BlockPos pos) -> !isCrop(level.getBlockState(pos))).thenComparingDouble(origin::distSqr));
        int fed = 0;
        for (BlockPos pos : targets) {
            // A fresh bone meal stack is used for each block, so nothing leaves the player's
            // inventory. Blocks where growth fails are skipped without counting.
            if (!BoneMealItem.growCrop(new ItemStack(Items.BONE_MEAL), level, pos)) continue;
            // Sends a level event at the grown block with these constants as event id and data.
            level.levelEvent(BONEMEAL_EVENT, pos, BONEMEAL_PARTICLES);
            if (++fed == PULSE_LIMIT) break;
        }
        return fed > 0;
    }

    private static boolean isCrop(BlockState state) {
        return state.getBlock() instanceof CropBlock || state.is(BlockTags.CROPS);
    }

    private static Iterable<BlockPos> scanArea(BlockPos origin, int radius) {
        // Covers a box 2r+1 wide and 5 tall around the player. For radius 5 that is 11×5×11 = 605
        // positions before canAffect trims the corners.
        return BlockPos.betweenClosed(origin.offset(-radius, -2, -radius), origin.offset(radius, 2, radius));
    }

    private static boolean canAffect(ServerLevel level, Player player, ItemStack stack, BlockPos origin,
                                     BlockPos pos, int radius) {
        // Uses a sphere test on squared distance. Radius 16 accepts distSqr up to 256. The block
        // must also be in build height, loaded, and open to this player and item.
        return pos.distSqr(origin) <= radius * radius
                && !level.isOutsideBuildHeight(pos)
                && level.hasChunkAt(pos)
                && level.mayInteract(player, pos)
                && player.mayUseItemAt(pos, Direction.UP, stack);
    }

    private static boolean isClearingTarget(BlockState state) {
        // Leaves and crops are excluded even when they carry a flower tag. Because && binds
        // tighter than ||, the last clause only admits flowers that are double plants.
        return !state.is(BlockTags.LEAVES) && !isCrop(state) && (
                state.is(Blocks.DEAD_BUSH) || state.is(Blocks.SHORT_GRASS) || state.is(Blocks.TALL_GRASS)
                        || state.is(Blocks.FERN) || state.is(Blocks.LARGE_FERN) || state.is(BlockTags.SMALL_FLOWERS)
                        || state.is(BlockTags.FLOWERS) && state.getBlock() instanceof DoublePlantBlock);
    }

    private static boolean hasPower(Player player) {
        // With XP_COST 0 this is always true.
        return player.hasInfiniteMaterials() || PlayerExperience.points(player) >= XP_COST;
    }

    private static boolean clearing(ItemStack stack) {
        // A stack without custom data or without the key counts as growth mode.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBooleanOr(CLEARING, false);
    }

    private static Component mode(boolean clearing) {
        return Component.translatable(clearing
                ? "tooltip.experience_works.natures_horn.clearing"
                : "tooltip.experience_works.natures_horn.growth");
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display, Consumer<Component> lines, TooltipFlag flag) {
        lines.accept(mode(clearing(stack)));
        lines.accept(Component.translatable("tooltip.experience_works.natures_horn.controls"));
    }
}
