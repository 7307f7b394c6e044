/*
 * Hostile pathfinding mobs get one extra movement goal each, added when they load on the server,
 * that looks for the nearest wardbloom around them and walks them to a random spot away from it.
 * canUse throttles the search to once every 12 game ticks per goal and stores the planned path in
 * route. start hands that path to navigation at speed 1.35, the goal runs until navigation
 * finishes, and stop clears the path. The search box uses a configured horizontal and vertical
 * radius.
 */
package dev.ixravo.entity;

import dev.ixravo.GameplayConfig;
import dev.ixravo.ModBlocks;
import dev.ixravo.Wildlife;
import dev.ixravo.mixin.MobGoalsAccessor;

import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiRecord;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

/** Makes hostile mobs path away from a nearby wardbloom. */
public final class AvoidWardbloomGoal extends Goal {
    /**
     * Both radii are read once, when the class loads, so a config change needs a restart to take
     * effect.
     */
    private static final int HORIZONTAL_RADIUS = GameplayConfig.integer("wards.wardbloom_horizontal_radius", 4, 1, 16);
    private static final int VERTICAL_RADIUS = GameplayConfig.integer("wards.wardbloom_vertical_radius", 5, 1, 16);
    private final PathfinderMob mob;
    private Path route;
    /**
     * Game tick before which canUse returns false without searching; it starts at 0, so the first
     * call searches.
     */
    private long nextSearch;

    private AvoidWardbloomGoal(PathfinderMob mob) {
        this.mob = mob;
        // The MOVE flag makes this goal compete with other movement goals instead of running
        // beside them.
        setFlags(EnumSet.of(Flag.MOVE));
    }

    public static void register() {
        // Weak keys let unloaded mobs be collected; add returns false for a mob object that loads
        // again, so it never gets a second copy of the goal.
        Set<PathfinderMob> registered = Collections.newSetFromMap(new WeakHashMap<>());
        ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
            if (entity instanceof PathfinderMob mob && mob instanceof Enemy && registered.add(mob)) {
                ((MobGoalsAccessor) mob).ixravo$goals().addGoal(0, new AvoidWardbloomGoal(mob));
            }
        });
    }

    @Override
    public boolean canUse() {
        if (!(mob.level() instanceof ServerLevel level)) return false;
        long now = level.getGameTime();
        if (now < nextSearch) return false;
        // A search at tick 100 blocks the next search until tick 112, whether or not a wardbloom
        // is found.
        nextSearch = now + 12;
        BlockPos origin = mob.blockPosition();
        // Looks up wardblooms through the POI index on a 12-tick timer instead of scanning blocks.
        Optional<BlockPos> flower = level.getPoiManager().getInSquare(poi -> poi.is(Wildlife.WARD_POI),
                origin, HORIZONTAL_RADIUS, PoiManager.Occupancy.ANY)
                .map(PoiRecord::getPos)
                .filter(pos -> Math.abs(pos.getX() - origin.getX()) <= HORIZONTAL_RADIUS
                        && Math.abs(pos.getZ() - origin.getZ()) <= HORIZONTAL_RADIUS
                        && Math.abs(pos.getY() - origin.getY()) <= VERTICAL_RADIUS
                        && level.hasChunkAt(pos)
                        && level.getBlockState(pos).is(ModBlocks.WARDBLOOM))
                .min(Comparator.comparingDouble(origin::distSqr));
        // getInSquare only bounds the horizontal square, so the filter above re-checks x/z,
        // applies the vertical radius and confirms the block is still a loaded wardbloom before
        // taking the nearest by squared distance.
        if (flower.isEmpty()) return false;
        // Picks a random position up to 12 blocks horizontally and 5 vertically, directed away
        // from the flower's centre; it can be null when no spot is found.
        Vec3 destination = DefaultRandomPos.getPosAway(mob, 12, 5, Vec3.atCenterOf(flower.get()));
        if (destination == null) return false;
        // A null path means the spot is unreachable, and the goal is not used this time.
        route = mob.getNavigation().createPath(destination.x, destination.y, destination.z, 0);
        return route != null;
    }

    @Override public boolean canContinueToUse() { return !mob.getNavigation().isDone(); }
    @Override public void start() { mob.getNavigation().moveTo(route, 1.35D); }
    @Override public void stop() { mob.getNavigation().stop(); route = null; }
}
