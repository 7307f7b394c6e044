/*
 * Iron golem bound to one player's UUID that hunts monsters, walks toward its owner and teleports
 * to them when they are far away or in another dimension. Every 10 ticks on the server it records
 * its chunk in GuardLocations, and while the owner is online, alive and not spectating it also
 * adds a ticket around that chunk. bind must set the owner first, since tick skips all of this
 * while owner is null. The owner is saved under "GuardOwner", and GuardLocations forgets the guard
 * when it is destroyed.
 */
package dev.ixravo.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.UUIDUtil;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class PersonalGuard extends IronGolem {
	private UUID owner;

	public PersonalGuard(EntityType<? extends IronGolem> type, Level level) {
		super(type, level);
		setPlayerCreated(true);
		// Persistence keeps the guard from despawning like an ordinary mob.
		setPersistenceRequired();
	}

	public void bind(ServerPlayer player) {
		this.owner = player.getUUID();
	}

	@Override
	protected void registerGoals() {
		// super is not called, so these two goals make up its whole goal set: melee attacks and
		// targeting of nearby Enemy entities.
		goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.15D, true));
		targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, true, false,
				(target, level) -> target instanceof Enemy));
	}

	@Override
	public boolean canAttack(LivingEntity target) {
		return target instanceof Enemy && target.canBeSeenAsEnemy() && !isAlliedTo(target);
	}

	@Override
	public void tick() {
		super.tick();
		// Runs the owner logic once every 10 ticks, only on the server, and only for bound guards.
		if (tickCount % 10 != 0 || owner == null || !(level() instanceof ServerLevel level)) {
			return;
		}
		ChunkPos chunk = ChunkPos.containing(blockPosition());
		// The location is recorded even when the owner is offline; only the steps below need the
		// player.
		GuardLocations.record(level, getUUID(), owner, chunk);
		ServerPlayer player = level.getServer().getPlayerList().getPlayer(owner);
		if (player == null || !player.isAlive() || player.isSpectator()) {
			return;
		}
		level.getChunkSource().addTicketWithRadius(ModEntities.GUARD_TICKET, chunk, 2);
		// Squared distances: over 1024 (32 blocks) or a different level triggers a teleport, and
		// over 16 (4 blocks) makes an idle guard walk. At 40 blocks (1600) it teleports; at 20
		// blocks (400) it walks at speed 1.1.
		double distance = distanceToSqr(player);
		if (player.level() != level || distance > 1024.0D) {
			catchUp(player);
		} else if (getTarget() == null && distance > 16.0D) {
			getNavigation().moveTo(player, 1.1D);
		}
	}

	private void catchUp(ServerPlayer player) {
		ServerLevel destination = player.level();
		BlockPos center = player.blockPosition();
		// Checks positions in a spiral up to 4 blocks around the player. It skips spots closer
		// than 2 blocks (distSqr < 4), spots in unloaded chunks and spots without a sturdy floor
		// below.
		for (BlockPos pos : BlockPos.spiralAround(center, 4, Direction.EAST, Direction.SOUTH)) {
			if (pos.distSqr(center) < 4.0D || !destination.hasChunkAt(pos)
					|| !destination.getBlockState(pos.below()).isFaceSturdy(destination, pos.below(), Direction.UP)) {
				continue;
			}
			Vec3 feet = Vec3.atBottomCenterOf(pos);
			// Moves the current bounding box to the candidate feet position to test whether the
			// guard fits there.
			AABB box = getBoundingBox().move(feet.subtract(position()));
			if (!destination.getWorldBorder().isWithinBounds(box) || !destination.noCollision(this, box)
					|| destination.containsAnyLiquid(box)) {
				continue;
			}
			// Clears navigation and target before moving so that no old path or target carries
			// over. If no spot fits, nothing happens and the next 10-tick check tries again.
			getNavigation().stop();
			setTarget(null);
			teleport(new TeleportTransition(destination, feet, Vec3.ZERO, getYRot(), 0.0F, TeleportTransition.DO_NOTHING));
			return;
		}
	}

	@Override
	public void remove(Entity.RemovalReason reason) {
		// Only removals that destroy the entity drop the record; unloading keeps it.
		if (reason.shouldDestroy() && owner != null && level() instanceof ServerLevel level) {
			GuardLocations.forget(level, getUUID());
		}
		super.remove(reason);
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		if (owner != null) {
			output.store("GuardOwner", UUIDUtil.CODEC, owner);
		}
	}

	@Override
	protected void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
		// A missing key gives a null owner, and tick then skips all owner logic.
		owner = input.read("GuardOwner", UUIDUtil.CODEC).orElse(null);
	}
}
