/*
 * Uses dust on a calm, free mob to send it home. The server looks up this player's trail entry for
 * the mob, or else the nearest bloom they own, and checks for a reachable path. It then replaces
 * any earlier GuideGoal with a top-priority one and spends one dust. GuideGoal walks the mob
 * either straight to the bloom before a deadline, or down the trail's waypoint indices to zero. It
 * repaths on two timers. On stop it reports to TetherbloomGoal, passing the bloom only if the mob
 * arrived.
 */
package dev.ixravo.item;

import dev.ixravo.block.TetherbloomBlock;
import dev.ixravo.entity.TetherbloomGoal;
import dev.ixravo.mixin.MobGoalsAccessor;

import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.pathfinder.Path;

public final class TetherbloomDustItem extends Item {
    public TetherbloomDustItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity living,
                                                  InteractionHand hand) {
        // PASS leaves hostile, targeting, AI-less, leashed, riding or ridden mobs to other
        // interactions.
        if (!(living instanceof Mob mob) || living instanceof Enemy
                || mob.getType().getCategory() == MobCategory.MONSTER
                || mob.getTarget() != null
                || mob.isNoAi() || mob.isLeashed() || mob.isPassenger() || mob.isVehicle()) {
            return InteractionResult.PASS;
        }
        // The client reports success without side effects; all lookups need a ServerLevel.
        if (!(player.level() instanceof ServerLevel level)) return InteractionResult.SUCCESS;

        TetherbloomTrail.Entry convoy = TetherbloomTrail.findEntry(level, mob, player.getUUID());
        BlockPos bloom = convoy == null
                ? TetherbloomBlock.nearestOwned(level, mob.blockPosition(), player.getUUID())
                : convoy.trail().bloom();
        if (bloom == null) {
            // The message tells apart a player who owns a bloom that could not be found nearby
            // from one who owns none.
            String key = TetherbloomBlock.hasOwnedBloom(level, player.getUUID())
                    ? "bloom_unloaded" : "no_bloom";
            player.sendOverlayMessage(Component.translatable("item.experience_works.tetherbloom_dust." + key));
            return InteractionResult.SUCCESS;
        }
        // Within 2 blocks (distance squared 4) the mob counts as already home, and no dust is
        // spent.
        if (bloom.distToCenterSqr(mob.position()) <= 4) return InteractionResult.SUCCESS;

        // A trail entry supplies its stored path. Otherwise a fresh path is built to within 1
        // block of the bloom.
        Path path = convoy == null ? mob.getNavigation().createPath(bloom, 1) : convoy.path();
        if (path == null || !path.canReach()) {
            player.sendOverlayMessage(Component.translatable("item.experience_works.tetherbloom_dust.no_route"));
            return InteractionResult.SUCCESS;
        }

        GoalSelector goals = ((MobGoalsAccessor) mob).ixravo$goals();
        // Removing earlier GuideGoals makes a second dust replace the guidance instead of stacking
        // goals.
        goals.removeAllGoals(goal -> goal instanceof GuideGoal);
        goals.addGoal(0, new GuideGoal(mob, level, bloom, player.getUUID(), path, convoy));
        // Dust is consumed only here; every earlier SUCCESS return keeps the stack intact.
        stack.consume(1, player);
        return InteractionResult.SUCCESS;
    }

    private static final class GuideGoal extends Goal {
        /**
         * RETRY_TICKS is the minimum gap between repaths, and REFRESH_TICKS forces a repath even
         * mid-route. DIRECT_GUIDE_TICKS caps direct mode at 600 game ticks.
         */
        private static final int RETRY_TICKS = 20;
        private static final int REFRESH_TICKS = 60;
        private static final int DIRECT_GUIDE_TICKS = 600;

        private final Mob mob;
        private final ServerLevel level;
        private final BlockPos bloom;
        private final UUID owner;
        /**
         * A null trail selects direct mode, which heads for the bloom itself.
         */
        private final TetherbloomTrail trail;
        private final long directDeadline;
        private Path initialPath;
        private long nextRefresh;
        private long nextRetry;
        /**
         * The index counts down as each point is reached, and reaching index 0 ends the trip.
         * Direct mode starts it at 0.
         */
        private int waypoint;
        private boolean arrived;

        private GuideGoal(Mob mob, ServerLevel level, BlockPos bloom, UUID owner, Path path,
                          TetherbloomTrail.Entry convoy) {
            this.mob = mob;
            this.level = level;
            this.bloom = bloom;
            this.owner = owner;
            initialPath = path;
            directDeadline = level.getGameTime() + DIRECT_GUIDE_TICKS;
            trail = convoy == null ? null : convoy.trail();
            waypoint = convoy == null ? 0 : convoy.index();
            setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // Once arrived is set, the goal never runs again, so the mob is released.
            return !arrived && canTravel();
        }

        @Override
        public boolean canContinueToUse() {
            return canUse();
        }

        /**
         * Direct mode gives up at the deadline or when the owner no longer owns the bloom. Trail
         * mode lasts while the trail is active.
         */
        private boolean canTravel() {
            return mob.getTarget() == null && !mob.isNoAi() && !mob.isLeashed()
                    && !mob.isPassenger() && !mob.isVehicle() && (trail == null
                    ? level.getGameTime() < directDeadline && TetherbloomBlock.isOwned(level, bloom, owner)
                    : trail.isActive(level));
        }

        @Override
        public void start() {
            TetherbloomGoal.setTrailGuidance(mob, true, null);
            nextRefresh = nextRetry = level.getGameTime();
            // If the initial path is accepted, both timers move forward. Otherwise they stay at
            // now, so the first tick repaths at once. The path is then dropped so a restart never
            // reuses it.
            if (initialPath != null && mob.getNavigation().moveTo(initialPath, 1.2)) {
                nextRefresh += REFRESH_TICKS;
                nextRetry += RETRY_TICKS;
            }
            initialPath = null;
        }

        @Override
        public void tick() {
            if (!canTravel()) return;
            BlockPos target = trail == null ? bloom : trail.point(waypoint);
            // Reaching waypoint 3 retargets point(2) and resets both timers to force an immediate
            // repath. trail is non-null here because only trail mode starts above 0.
            if (target.distToCenterSqr(mob.position()) <= 4) {
                if (waypoint == 0) {
                    arrived = true;
                    return;
                }
                target = trail.point(--waypoint);
                nextRetry = nextRefresh = level.getGameTime();
            }
            long now = level.getGameTime();
            // No repath happens inside the retry gap. Before the refresh time, a repath happens
            // only if navigation has finished: at 30 ticks in with the mob still walking it waits,
            // and at 60 it repaths anyway.
            if (now < nextRetry || now < nextRefresh && !mob.getNavigation().isDone()) return;

            PathNavigation navigation = mob.getNavigation();
            navigation.stop();
            // No path is built into an unloaded chunk, but the timers still advance, so another
            // try comes 20 ticks later.
            Path route = level.hasChunkAt(target) ? navigation.createPath(target, 1) : null;
            if (route != null) navigation.moveTo(route, 1.2);
            nextRetry = now + RETRY_TICKS;
            nextRefresh = now + REFRESH_TICKS;
        }

        @Override
        public void stop() {
            mob.getNavigation().stop();
            // The bloom is handed over only on arrival; giving up passes null.
            TetherbloomGoal.setTrailGuidance(mob, false, arrived ? bloom : null);
        }
    }
}
