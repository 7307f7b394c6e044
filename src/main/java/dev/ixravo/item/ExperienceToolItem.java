/*
 * Awards experience orbs for correct-tool block breaks by players and for tool uses that consume
 * the action. A break's orb count is a difficulty score from hardness and ore kind, times the
 * multiplier. A PickaxeOreBonuses reward is computed before the break and dropped only after the
 * break is confirmed. Subclasses change use behavior through useToolOn, while the final useOn
 * always adds the orbs.
 */
package dev.ixravo.item;

import dev.ixravo.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Converts mining work into experience orbs, scaling the payload with block toughness. */
public class ExperienceToolItem extends Item {

    /**
     * Orbs per difficulty point on a break, and the flat orb count for a consumed use.
     */
    private final int experienceMultiplier;

    public ExperienceToolItem(Item.Properties properties) {
        this(properties, 1);
    }

    public ExperienceToolItem(Item.Properties properties, int experienceMultiplier) {
        super(properties);
        this.experienceMultiplier = experienceMultiplier;
    }

    @Override
    public boolean mineBlock(
            ItemStack tool, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        // Judged from the pre-break state and only on the server, so the client never awards
        // anything.
        var correctTool = level instanceof ServerLevel && isCorrectToolForDrops(tool, state);
        // Computed before super.mineBlock runs; if any check below fails, the reward is discarded
        // without being dropped.
        var reward = correctTool && miner instanceof Player player
                ? PickaxeOreBonuses.reward((ServerLevel) level, player, tool, state) : null;
        var result = super.mineBlock(tool, level, state, pos, miner);
        // An unchanged state at pos means the block was not actually removed, so no orbs are
        // given.
        if (!correctTool || !result || level.getBlockState(pos).equals(state) || !(miner instanceof Player player)) {
            return result;
        }
        var hardness = state.getDestroySpeed(level, pos);
        // Hardness below 3 scores 1, 3 up to 10 scores 2, and 10 or more scores 3; a hardness-4.5
        // precious ore (2 + 3) with multiplier 2 yields 10 orbs' worth.
        var difficulty = 1 + (hardness >= 3 ? 1 : 0) + (hardness >= 10 ? 1 : 0);
        var precious = state.is(Blocks.DIAMOND_ORE)
                || state.is(Blocks.DEEPSLATE_DIAMOND_ORE)
                || state.is(Blocks.EMERALD_ORE)
                || state.is(Blocks.DEEPSLATE_EMERALD_ORE)
                || state.is(Blocks.ANCIENT_DEBRIS)
                || state.is(ModBlocks.EMBLAZONED_ORE);
        // The precious test comes first, so those ores get +3 and not also the +1 given to other
        // ore-tagged blocks.
        if (precious) {
            difficulty += 3;
        } else if (state.is(BlockTags.ORES)) {
            difficulty++;
        }
        dropExperience(level, pos, player, difficulty * experienceMultiplier);
        PickaxeOreBonuses.drop((ServerLevel) level, pos, reward);
        return result;
    }

    @Override
    public final InteractionResult useOn(UseOnContext context) {
        // Orbs equal the multiplier for any result that consumes the action, and none for PASS or
        // FAIL.
        var result = useToolOn(context);
        if (result.consumesAction()) {
            dropExperience(
                    context.getLevel(),
                    context.getClickedPos(),
                    context.getPlayer(),
                    experienceMultiplier);
        }
        return result;
    }

    /**
     * Default hook: plain vanilla Item.useOn behavior.
     */
    protected InteractionResult useToolOn(UseOnContext context) {
        return super.useOn(context);
    }

    /**
     * Does nothing on the client, without a player (a UseOnContext may carry none), or for players
     * with infinite materials; orbs spawn at the block's center.
     */
    private static void dropExperience(Level level, BlockPos pos, Player player, int experience) {
        if (!(level instanceof ServerLevel serverLevel)
                || player == null
                || player.hasInfiniteMaterials()) {
            return;
        }
        ExperienceOrb.award(serverLevel, Vec3.atCenterOf(pos), experience);
    }
}
