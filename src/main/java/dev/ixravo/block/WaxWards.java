/*
 * Implements the server-side rules for wax wards: a spawn check against nearby ward lanterns,
 * movement clamping and steering for enemies on runes, and timed tether nets. Nets live per level
 * in a weak map. deployNet adds a net and applies it at once, and the level tick handler installed
 * by register drops expired nets and reapplies live ones, so register must be called for nets to
 * expire and keep entangling mobs. insideNet reads the same map, which is how steerTetheredMob
 * leaves netted mobs alone.
 */
package dev.ixravo.block;

import dev.ixravo.GameplayConfig;
import dev.ixravo.ModBlocks;
import dev.ixravo.ModPotions;
import dev.ixravo.Wildlife;
import dev.ixravo.entity.TetherbloomGoal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Shared spawn ward, rune movement limits and tether net. */
public final class WaxWards {
    /**
     * These are read once at class initialisation, so later config changes do not reach the
     * constants.
     */
    private static final int LANTERN_RADIUS = dev.ixravo.GameplayConfig.integer("wards.lantern_radius", 64, 1, 128);
    private static final int NET_RADIUS = dev.ixravo.GameplayConfig.integer("wards.tethering_flame_radius", 9, 1, 32);
    private static final int NET_TICKS = dev.ixravo.GameplayConfig.integer("wards.tethering_flame_ticks", 400, 1, 12_000);
    /**
     * Levels are weakly keyed, so an unloaded level's zone list does not keep that level
     * reachable.
     */
    private static final Map<ServerLevel, List<NetZone>> ZONES = new WeakHashMap<>();

    private WaxWards() {
    }

    /**
     * The POI search is square, so each lantern must also lie within the circular radius (radius
     * 64 compares against 4096). It must also still be a ward lantern in a loaded chunk, so stale
     * POI records never block spawns.
     */
    public static boolean blocksSpawn(ServerLevel level, BlockPos spawnPos) {
        if (!GameplayConfig.feature("warding") || !GameplayConfig.content("ward_lantern")) return false;
        return level.getPoiManager().find(typed -> typed.is(Wildlife.WARD_LANTERN_POI),
                        lantern -> lantern.distSqr(spawnPos) <= LANTERN_RADIUS * LANTERN_RADIUS
                                && level.hasChunkAt(lantern) && level.getBlockState(lantern).is(ModBlocks.WARD_LANTERN),
                        spawnPos, LANTERN_RADIUS, PoiManager.Occupancy.ANY)
                .isPresent();
    }

    /**
     * Returns the tethering rune cell the mob counts as standing on, or null when the content is
     * off or there is none.
     */
    public static BlockPos tetherRuneAt(Mob mob) {
        if (!GameplayConfig.content("tethering_rune")) return null;
        // A mob standing just above a rune in the cell below still counts as on it.
        BlockPos feet = mob.blockPosition();
        if (mob.level().getBlockState(feet).is(ModBlocks.TETHERING_RUNE)) return feet;
        // For example a mob at Y 70.2 has feet at 70; 0.2 is below 0.35, so a rune at 69 counts.
        return mob.getY() - feet.getY() < 0.35 && mob.level().getBlockState(feet.below()).is(ModBlocks.TETHERING_RUNE)
                ? feet.below() : null;
    }

    public static boolean onTetherRune(Mob mob) {
        return tetherRuneAt(mob) != null;
    }

    /** Clamps an enemy's movement so it stops before a warding rune and cannot leave a tethering rune. */
    public static Vec3 limitMovement(Mob mob, Vec3 desired) {
        // When tethering is enabled, animals are handled entirely by TetherbloomGoal, so the enemy
        // rune rules below never apply to them.
        if (mob instanceof Animal animal && GameplayConfig.feature("tethering") && GameplayConfig.content("tetherbloom")) {
            return TetherbloomGoal.limitMovement(animal, desired);
        }
        if (!(mob instanceof Enemy)) return desired;
        boolean warding = GameplayConfig.content("warding_rune"), tethering = GameplayConfig.content("tethering_rune");
        if (!warding && !tethering) return desired;
        BlockPos origin = tetherRuneAt(mob);
        // On a tethering rune the mob may fall but not rise.
        double vertical = origin == null ? desired.y : Math.min(0.0, desired.y);
        // A purely vertical move skips the path scan and only the upward clamp applies.
        if (desired.horizontalDistanceSqr() < 1.0E-10) return vertical == desired.y ? desired : new Vec3(desired.x, vertical, desired.z);
        // The scan stays on one plane: the rune cell's level when tethered, otherwise the mob's
        // feet level.
        int footplane = origin == null ? mob.blockPosition().getY() : origin.getY();
        // Sample the path every 1/16 block so a fast move cannot skip over a rune cell.
        double horizontalDistance = desired.horizontalDistance();
        // For example a 0.3-block move gives ceil(4.8) = 5 samples. Past 16 blocks the 256 cap
        // spreads samples more than 1/16 apart.
        int samples = Math.clamp((int) Math.ceil(horizontalDistance * 16.0), 1, 256);
        double factor = 1.0;
        for (int step = 1; step <= samples; step++) {
            double progress = (double) step / samples;
            BlockPos pos = BlockPos.containing(mob.getX() + desired.x * progress, footplane, mob.getZ() + desired.z * progress);
            BlockState state = mob.level().getBlockState(pos);
            // Since && binds tighter than ||, the move stops at the first sample on a warding rune
            // or, when tethered, off rune cells. The factor keeps the move up to the last clean
            // sample; blocked at step 3 of 5 gives 0.4.
            if (warding && state.is(ModBlocks.WARDING_RUNE) || origin != null && !state.is(ModBlocks.TETHERING_RUNE)) {
                factor = (double) (step - 1) / samples;
                break;
            }
            // Reaching a rune mid-move tethers the rest of that move, so a mob cannot walk onto
            // and off a rune in one step.
            if (tethering && state.is(ModBlocks.TETHERING_RUNE)) origin = pos;
        }
        // Returns the original vector when nothing was clamped.
        if (factor == 1.0 && vertical == desired.y) return desired;
        return new Vec3(desired.x * factor, vertical, desired.z * factor);
    }

    /** Steers an enemy on a tethering rune to an adjacent rune cell, toward its target if it has one. */
    public static void steerTetheredMob(Mob mob) {
        // Netted or entangled mobs are left unsteered.
        if (!(mob instanceof Enemy) || insideNet(mob) || mob.hasEffect(ModPotions.ENTANGLED)) return;
        BlockPos origin = tetherRuneAt(mob);
        if (origin == null) return;
        LivingEntity target = mob.getTarget();
        BlockPos destination = null;
        // With a target, best starts at the target's distance to the current cell, so only a
        // strictly closer neighbour is chosen.
        double best = target == null ? Double.MAX_VALUE : target.distanceToSqr(Vec3.atCenterOf(origin));
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos candidate = origin.relative(direction);
            if (!mob.level().getBlockState(candidate).is(ModBlocks.TETHERING_RUNE)) continue;
            if (target == null) {
                // Without a target, pick a neighbouring rune cell by tick phase so the mob wanders.
                if ((mob.tickCount + mob.getId()) % 40 == direction.get2DDataValue()) destination = candidate;
                continue;
            }

            double score = target.distanceToSqr(Vec3.atCenterOf(candidate));
            if (score < best) {
                best = score;
                destination = candidate;
            }
        }
        // The wanted position is the neighbour's centre at the rune cell's own height, at normal
        // speed.
        if (destination != null) mob.getMoveControl().setWantedPosition(destination.getX() + 0.5,
                destination.getY(), destination.getZ() + 0.5, 1.0);
    }

    public static boolean insideNet(Mob mob) {
        if (!(mob.level() instanceof ServerLevel level)) return false;
        List<NetZone> zones = ZONES.get(level);
        return zones != null && zones.stream().anyMatch(zone -> zone.contains(mob));
    }

    /**
     * Ticking immediately catches mobs in the deploying tick instead of waiting for the next level
     * tick.
     */
    public static void deployNet(ServerLevel level, Vec3 center) {
        NetZone zone = new NetZone(center, level.getGameTime() + NET_TICKS);
        ZONES.computeIfAbsent(level, ignored -> new ArrayList<>()).add(zone);
        zone.tick(level);
    }

    public static void register() {
        ServerTickEvents.END_LEVEL_TICK.register(level -> {
            List<NetZone> zones = ZONES.get(level);
            if (zones == null) return;
            // Expired zones are removed before ticking, so a zone ending this tick gets no final
            // application. An emptied list is dropped from the map.
            zones.removeIf(zone -> zone.endsAt() <= level.getGameTime());
            if (zones.isEmpty()) ZONES.remove(level);
            else zones.forEach(zone -> zone.tick(level));
        });
    }

    /**
     * The box query in tick only prefilters candidates; contains decides, using a sphere around
     * the bounding box centre.
     */
    private record NetZone(Vec3 center, long endsAt) {
        boolean contains(Mob mob) {
            return mob.getBoundingBox().getCenter().distanceToSqr(center) <= NET_RADIUS * NET_RADIUS;
        }

        void tick(ServerLevel level) {
            // The effect is given the ticks remaining until the zone ends, so it expires with the
            // net.
            int duration = (int) (endsAt - level.getGameTime());
            for (Mob mob : level.getEntitiesOfClass(Mob.class, AABB.ofSize(center, NET_RADIUS * 2, NET_RADIUS * 2, NET_RADIUS * 2),
                    candidate -> candidate.isAlive() && contains(candidate))) {
                MobEffectInstance current = mob.getEffect(ModPotions.ENTANGLED);
                // Both the effect and the remaining time fall by one per tick, so a mob already
                // caught is skipped. Only newcomers, or mobs whose effect is shorter, are stopped
                // again.
                if (current != null && current.getDuration() >= duration) continue;
                mob.addEffect(new MobEffectInstance(ModPotions.ENTANGLED, duration, 0, false, false));
                mob.stopRiding();
                mob.setDeltaMovement(Vec3.ZERO);
                mob.resetFallDistance();
                // Flags the zeroed velocity to be sent to clients.
                mob.syncVelocity = true;
            }
            // Every fifth tick of remaining time draws 48 particles, 7.5 degrees apart, on a
            // circle of the net radius.
            if (duration % 5 != 0) return;
            for (int index = 0; index < 48; index++) {
                double angle = index * Math.PI * 2.0 / 48.0;
                level.sendParticles(ModBlocks.TETHER_FLAME, center.x + Math.cos(angle) * NET_RADIUS,
                        center.y + 0.15, center.z + Math.sin(angle) * NET_RADIUS, 1, 0, 0.1, 0, 0);
            }
        }
    }
}
