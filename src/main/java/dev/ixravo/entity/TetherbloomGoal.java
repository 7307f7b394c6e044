/*
 * Goal added to every Animal when it loads; it steers livestock in a tag back toward a nearby
 * Tetherbloom block and blocks steps that would take them beyond a 13-block horizontal radius.
 * register attaches the goal at priority 1 and stores it in GOALS, so the static setTrailGuidance
 * and limitMovement can reach an animal's goal. canUse searches for a flower at most once every 10
 * game ticks and plans a path once the animal is 11 blocks or more away; the goal then runs until
 * the animal is within 9 blocks. While trail guidance is active, tethering is switched off.
 */
package dev.ixravo.entity;

import dev.ixravo.IxraVo;
import dev.ixravo.ModBlocks;
import dev.ixravo.Wildlife;
import dev.ixravo.mixin.MobGoalsAccessor;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps pastured livestock beside the Tetherbloom that anchors their pasture.
 */
public final class TetherbloomGoal extends Goal {
	/**
	 * Every Animal gets the goal, but canTether checks this tag, so untagged animals never act on
	 * it.
	 */
	private static final TagKey<EntityType<?>> LIVESTOCK = TagKey.create(Registries.ENTITY_TYPE,
			IxraVo.id("tetherbloom_livestock"));
	private static final int RADIUS = 13;
	/**
	 * Return and release distances differ so that movement does not flicker: it starts beyond 11
	 * blocks and stops inside 9. All three are compared as squares.
	 */
	private static final int RETURN_DISTANCE = 11;
	private static final int RELEASE_DISTANCE = 9;
	/**
	 * Weak keys let unloaded animals be collected. The value is a WeakReference because a strong
	 * goal, which holds its animal, would keep the key alive.
	 */
	private static final WeakHashMap<Animal, WeakReference<TetherbloomGoal>> GOALS = new WeakHashMap<>();

	private final Animal animal;
	private BlockPos flower;
	private boolean followingTrail;
	private Path route;
	private long nextSearch;

	private TetherbloomGoal(Animal animal) {
		this.animal = animal;
		// The MOVE flag makes this goal take the movement slot while it runs.
		setFlags(EnumSet.of(Goal.Flag.MOVE));
	}

	public static void register() {
		Set<Animal> registered = Collections.newSetFromMap(new WeakHashMap<>());
		ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
			// The set skips an Animal instance already handled, so the same object never gets a
			// second goal.
			if (!(entity instanceof Animal animal) || !registered.add(animal)) {
				return;
			}
			TetherbloomGoal goal = new TetherbloomGoal(animal);
			GOALS.put(animal, new WeakReference<>(goal));
			((MobGoalsAccessor) animal).ixravo$goals().addGoal(1, goal);
		});
	}

	@Override
	public boolean canUse() {
		// Clearing flower here makes the next allowed search start again from scratch.
		if (!(animal.level() instanceof ServerLevel level) || !canTether()) {
			flower = null;
			return false;
		}
		if (level.getGameTime() < nextSearch) {
			return false;
		}
		nextSearch = level.getGameTime() + 10L;
		refreshFlower(level);
		// Inside 11 blocks (121 squared) nothing is done; at 12 blocks (144) the goal goes on to
		// plan a path.
		if (flower == null || distanceTo(flower) < RETURN_DISTANCE * (double) RETURN_DISTANCE) {
			return false;
		}
		// Picks a random spot up to 10 blocks across and 5 up or down, within 45 degrees of the
		// flower's direction.
		Vec3 destination = DefaultRandomPos.getPosTowards(animal, 10, 5, Vec3.atCenterOf(flower), Math.PI / 4.0);
		// Rejects the spot unless it is closer to the flower than the animal is now; both sides
		// are squared distances.
		if (destination == null || destination.distanceToSqr(Vec3.atCenterOf(flower)) >= distanceTo(flower)) {
			return false;
		}
		// The path is computed here so start can follow it without planning again.
		route = animal.getNavigation().createPath(destination.x, destination.y, destination.z, 0);
		return route != null;
	}

	@Override
	public boolean canContinueToUse() {
		return animal.level() instanceof ServerLevel level && canTether() && flower != null && isBloom(level, flower)
				&& distanceTo(flower) > RELEASE_DISTANCE * (double) RELEASE_DISTANCE
				&& !animal.getNavigation().isDone();
	}

	@Override
	public void start() {
		animal.getNavigation().moveTo(route, 1.15);
	}

	@Override
	public void stop() {
		animal.getNavigation().stop();
		route = null;
	}

	/**
	 * Non-animals and animals with no live goal are ignored. A null destination changes only the
	 * trail flag and keeps the current flower.
	 */
	public static void setTrailGuidance(Mob mob, boolean active, BlockPos destination) {
		if (!(mob instanceof Animal animal)) {
			return;
		}
		WeakReference<TetherbloomGoal> reference = GOALS.get(animal);
		TetherbloomGoal goal = reference == null ? null : reference.get();
		if (goal != null) {
			goal.followingTrail = active;
			if (destination != null) {
				goal.flower = destination;
			}
		}
	}

	/**
	 * Called with a proposed movement; it returns the movement unchanged whenever the animal is
	 * not tethered or has no flower.
	 */
	public static Vec3 limitMovement(Animal animal, Vec3 movement) {
		WeakReference<TetherbloomGoal> reference = GOALS.get(animal);
		TetherbloomGoal goal = reference == null ? null : reference.get();
		if (goal == null || !(animal.level() instanceof ServerLevel level) || !goal.canTether()) {
			return movement;
		}
		if (goal.flower == null || !isBloom(level, goal.flower)) {
			// While the flower is missing, it searches again only when tickCount plus entity id is
			// a multiple of 10, which spreads the searches of different animals across ticks.
			if ((animal.tickCount + animal.getId()) % 10 != 0) {
				return movement;
			}
			goal.refreshFlower(level);
		}
		if (goal.flower == null) {
			return movement;
		}
		Vec3 center = Vec3.atBottomCenterOf(goal.flower);
		double current = animal.position().subtract(center).horizontalDistanceSqr();
		double next = animal.position().add(movement).subtract(center).horizontalDistanceSqr();
		// Horizontal motion is zeroed only when it ends beyond 13 blocks (169 squared) and moves
		// farther out. At 13.5 blocks, a step to 13.6 is cancelled but a step to 13.2 is allowed;
		// vertical motion is always kept.
		return next > 13.0D * 13.0D && next > current ? new Vec3(0.0, movement.y, 0.0) : movement;
	}

	/**
	 * A still-valid flower is kept. Otherwise any Tetherbloom POI within a 14-block search is
	 * taken if it lies within 13 blocks, or null if none does.
	 */
	private void refreshFlower(ServerLevel level) {
		if (flower != null && isBloom(level, flower)) {
			return;
		}
		flower = level.getPoiManager().find(holder -> holder.is(Wildlife.TETHER_POI),
				pos -> isBloom(level, pos) && distanceTo(pos) <= RADIUS * (double) RADIUS, animal.blockPosition(), 14,
				PoiManager.Occupancy.ANY).orElse(null);
	}

	private boolean canTether() {
		// Tethering is off while trail guidance is active, for untagged types, and while leashed,
		// riding or ridden.
		return !followingTrail && animal.getType().builtInRegistryHolder().is(LIVESTOCK) && !animal.isLeashed()
				&& !animal.isPassenger() && !animal.isVehicle();
	}

	/**
	 * Squared distance to the block's center, which matches the squared thresholds used above.
	 */
	private double distanceTo(BlockPos pos) {
		return animal.position().distanceToSqr(Vec3.atCenterOf(pos));
	}

	private static boolean isBloom(ServerLevel level, BlockPos pos) {
		// Checking the chunk first makes an unloaded position count as no bloom instead of reading
		// its block.
		return level.hasChunkAt(pos) && level.getBlockState(pos).is(ModBlocks.TETHERBLOOM);
	}
}
