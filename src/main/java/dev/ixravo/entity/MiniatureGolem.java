/*
 * An iron golem subclass that, once given a home container and an owner through assign, runs all
 * of its work from tick. Each tick it stops if it has no container, the owner is offline, the
 * owner lacks permission, or the container is locked. Otherwise it repairs itself with iron
 * ingots, finishes any tree it is felling, and stores carried items. It then tries six jobs in
 * turn (farming, forestry, combat, animal care, hive harvest and fishing), starting from the index
 * that the last finished job set. Tools are taken one at a time from the container into the main
 * hand and must be returned before another is taken. Golems with nearby homes avoid each other's
 * blocks and entities by reading each other's claim fields directly.
 */
package dev.ixravo.entity;

import dev.ixravo.GameplayConfig;
import dev.ixravo.ModBlocks;
import dev.ixravo.ModItems;
import dev.ixravo.block.TankBlockEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.Container;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.bee.Bee;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BeehiveBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Iron Golem fitted with a farm, forestry, animal care, combat, bee and fishing work AI. */
public final class MiniatureGolem extends IronGolem {
	/**
	 * The first four values come from GameplayConfig. HELD is the slot index toolSlot returns when
	 * a matching tool is already borrowed in the main hand; it is kept apart from find's -1, which
	 * means no slot matched. RADIUS bounds the square work area, TREE_HEIGHT bounds tree tracing,
	 * MAX_TREES caps the remembered saplings, and ADULT_LIMIT is the herd size above which fight
	 * targets adults.
	 */
	private static final int RADIUS = GameplayConfig.integer("miniature_golem.work_radius", 7, 1, 16),
			TREE_HEIGHT = GameplayConfig.integer("miniature_golem.tree_height", 40, 1, 64),
			MAX_TREES = GameplayConfig.integer("miniature_golem.max_saplings", 32, 1, 128),
			ADULT_LIMIT = GameplayConfig.integer("miniature_golem.adult_limit", 6, 2, 64), HELD = -2;

	/**
	 * Compares by identity, so only the bobber instance this golem spawned in beginFishing
	 * matches.
	 */
	public boolean hasFishingBobber(GolemFishingBobber hook) {
		return fishingBobber == hook;
	}

	/**
	 * tick uses this to decide whether to hand control to tickFishing before any other work.
	 */
	public boolean fishing() {
		return fishingBobber != null && !fishingBobber.isRemoved();
	}

	/**
	 * Health restored per iron ingot. It is also the missing-health threshold for repair, capped
	 * at half of max health.
	 */
	private static final float REPAIR_HEALTH = 25F;
	/**
	 * A squared distance, so near() accepts positions within 3 blocks of a block's center.
	 */
	private static final int REACH_SQUARED = 9;
	/** Crop blocks and the items that plant them. */
	private static final Map<Block, Item> SEEDS = Map.of(Blocks.WHEAT, Items.WHEAT_SEEDS, Blocks.CARROTS,
			Items.CARROT, Blocks.POTATOES, Items.POTATO, Blocks.BEETROOTS, Items.BEETROOT_SEEDS,
			ModBlocks.INFUSED_CARROTS, ModItems.INFUSED_CARROT, Blocks.TORCHFLOWER_CROP, Items.TORCHFLOWER_SEEDS);
	/**
	 * trees holds saplings this golem planted and still-standing trunks it remembers. cutting
	 * holds the logs queued for the current felling, and canopy holds the natural leaves cleared
	 * after them. Coworkers read cutting and canopy through claimed(BlockPos).
	 */
	private final Set<BlockPos> trees = new HashSet<>(), cutting = new HashSet<>(), canopy = new HashSet<>();
	/**
	 * mining is the block currently being broken from cutting or canopy, and miningTicks counts
	 * the ticks spent on it; both reset whenever a new target is picked.
	 */
	private BlockPos mining, home;
	private int miningTicks;
	private UUID owner;
	/**
	 * task is the block this golem has claimed, harvestRoot is the base log of the tree being
	 * felled, and plantingSite is the chosen sapling spot; coworkers check all three before taking
	 * work.
	 */
	private BlockPos task, harvestRoot, plantingSite;
	/**
	 * UUID of the entity (animal, combat target or item drop) this golem has claimed;
	 * claimed(UUID) on coworkers compares against it.
	 */
	private UUID entityTask;
	/**
	 * Refreshed every working tick in tick; starts empty so the claim checks see no coworkers
	 * before the first refresh.
	 */
	private List<MiniatureGolem> coworkers = List.of();
	/**
	 * True only when the main-hand item was removed from the container by equipTool and must go
	 * back; display items set by hold leave it false.
	 */
	private boolean borrowedTool;
	/**
	 * Tick at which task was last changed by claimBlock; approach and beginFishing measure their
	 * timeouts from it.
	 */
	private int taskSince;
	/**
	 * The single block recently found unreachable; farm, forestry and harvestHive skip it until
	 * tickCount reaches retryTaskAt.
	 */
	private BlockPos blockedTask;
	private int retryTaskAt;
	/**
	 * job is the first index tried in the job rotation; attackDelay is the tickCount at which the
	 * next melee hit may land.
	 */
	private int job, attackDelay;
	private LivingEntity combatTarget;
	/**
	 * Cow UUID mapped to the game time at which it may be milked again; expired entries are pruned
	 * on each tendAnimals call.
	 */
	private final Map<UUID, Long> milkedUntil = new HashMap<>();
	/**
	 * Items waiting to be stored in the container; while non-empty, the golem does no other job.
	 */
	private final List<ItemStack> carried = new ArrayList<>();
	/**
	 * A single stack built up from matching ground drops until it is full or none remain, then
	 * moved into carried.
	 */
	private ItemStack gatheredDrops = ItemStack.EMPTY;
	private GolemFishingBobber fishingBobber;
	/**
	 * fishingWait counts ticks until the catch; nextFishingScan is the tickCount before which
	 * beginFishing does not rescan for water.
	 */
	private int fishingWait;
	private int nextFishingScan;

	public MiniatureGolem(EntityType<? extends IronGolem> type, Level level) {
		super(type, level);
		// Persistence keeps the golem from despawning, and the player-created flag is the vanilla
		// iron golem marker.
		refreshDimensions();
		setPlayerCreated(true);
		setPersistenceRequired();
	}

	/** Assigns the storage block this golem works around and the player it works for. */
	public void assign(BlockPos position, UUID player) {
		// Any cast bobber is discarded first, since its water may lie outside the new area.
		stopFishing();
		// Tree memory and the mining target refer to the old work area, so they are dropped when
		// home moves; reassigning the same home keeps them.
		if (!java.util.Objects.equals(home, position)) {
			trees.clear();
			harvestRoot = null;
			cutting.clear();
			canopy.clear();
			mining = null;
		}
		// A borrowed tool belongs to the old container. store returns the part that did not fit,
		// and that remainder, or the whole tool when the old container is gone, is dropped at the
		// golem before the hand is cleared.
		if (!java.util.Objects.equals(home,
				position) && borrowedTool && level() instanceof ServerLevel level) {
			var old = home == null ? null : inventory(level);
			var tool = getMainHandItem();
			if (old == null || !store(old, tool).isEmpty())
				spawnAtLocation(level, tool);
			clearTool();
		}
		// Stored immutable because callers may pass a mutable position.
		home = position.immutable();
		owner = player;
		// All live claims are released so the next tick starts a fresh rotation around the new
		// home.
		task = null;
		entityTask = null;
		plantingSite = null;
	}

	@Override
	protected void registerGoals() {
		/* The golem's complete work state machine lives in tick(). */
	}

	/**
	 * Campfire damage is refused before the normal handling; harvestHive only works hives that
	 * CampfireBlock.isSmokeyPos reports as smoked.
	 */
	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		return !source.is(DamageTypes.CAMPFIRE) && super.hurtServer(level, source, amount);
	}

	/**
	 * Only enemies that can be seen as enemies and are not allied qualify, and bees never do;
	 * fight also uses this test to choose hostile targets.
	 */
	@Override
	public boolean canAttack(LivingEntity target) {
		return !(target instanceof Bee) && target instanceof Enemy && target.canBeSeenAsEnemy()
				&& !isAlliedTo(target);
	}

	@Override
	public void tick() {
		// Vanilla movement and AI run every tick; the work logic below runs only on the server and
		// only after assign has set home.
		super.tick();
		if (!(level() instanceof ServerLevel level) || home == null)
			return;
		// With the feature disabled, the golem halts but keeps its claims and tree memory, so work
		// resumes when the feature is enabled again.
		if (!GameplayConfig.feature("miniature_iron_golem")) {
			getNavigation().stop();
			stopFishing();
			return;
		}
		var inventory = inventory(level);
		// getPlayer returns null for an offline owner, which sends the golem into the idle branch
		// below.
		var player = owner == null ? null : level.getServer().getPlayerList().getPlayer(owner);
		if (inventory == null || player == null || !level.mayInteract(player, home) || (level.getBlockEntity(
				home) instanceof BaseContainerBlockEntity container && container.isLocked())) {
			stopFishing();
			getNavigation().stop();
			task = null;
			entityTask = null;
			plantingSite = null;
			return; // Idle without storage, owner, permission, or with a locked container.
		}

		// With max health 100, min(25, 50) = 25, so repair starts at 75 health or less; with max
		// 30, min(25, 15) = 15, so it starts at 15 or less. Without an ingot, or if home cannot be
		// reached, work simply continues.
		if (getHealth() <= getMaxHealth() - Math.min(REPAIR_HEALTH, getMaxHealth() / 2F)) {
			var ingot = find(inventory, s -> s.is(Items.IRON_INGOT));
			if (ingot >= 0) {
				if (!near(home)) {
					if (walkTo(home))
						return;
				} else {
					inventory.removeItem(ingot, 1);
					inventory.setChanged();
					heal(REPAIR_HEALTH);
					playSound(SoundEvents.IRON_GOLEM_REPAIR, 1.0F, 1.0F);
				}
			}
		}

		// Fishing runs every tick, ahead of the area check and the throttle, so the wait counts
		// down once per tick; a false result means fishing ended and other work may run this tick.
		if (fishing() && tickFishing(level, inventory, player))
			return;
		/* Walk home first when outside the work area. */
		if (!inArea(blockPosition()) || Math.abs(getY() - home.getY()) > 5) {
			walkTo(home);
			return;
		}
		// The box reaches RADIUS*2+8 horizontally so that golems whose squares overlap this one
		// are included; with RADIUS 7 that is 22 blocks each way and 8 vertically.
		coworkers = level.getEntitiesOfClass(MiniatureGolem.class,
				new AABB(home).inflate(RADIUS * 2 + 8, 8, RADIUS * 2 + 8),
				worker -> worker != this && worker.isAlive() && worker.home != null);
		// Log and leaf mining also runs every tick, before the throttle, so miningTicks advances
		// by one per tick.
		if (continueHarvest(level, inventory, player))
			return;

		/* Heavy world searches and mob sorting run twice per second unless fighting. */
		if (tickCount % 10 != 0 && combatTarget == null)
			return;
		// Gathering goes on until the stack is full or no matching drop remains reachable; then
		// the stack joins carried and the drop claim is released.
		if (!gatheredDrops.isEmpty()) {
			if (gatheredDrops.getCount() < gatheredDrops.getMaxStackSize() && collect(level))
				return;
			carried.add(gatheredDrops);
			gatheredDrops = ItemStack.EMPTY;
			entityTask = null;
		}

		// A borrowed tool goes back first. Items that do not fit stay in carried, and this branch
		// returns every cycle, so no job runs until the container has room.
		if (!carried.isEmpty()) {
			if (returnTool(inventory))
				return;
			if (near(home))
				carried.removeIf(stack -> store(inventory, stack).isEmpty());
			else
				walkTo(home);
			return;
		}

		// The rotation starts at job and wraps around; with job 4 the order is 4, 5, 0, 1, 2, 3.
		for (int offset = 0; offset < 6; offset++) {
			int next = (job + offset) % 6;
			boolean working = switch (next) {
			// Farming is skipped while a tool is borrowed.
			case 0 -> !borrowedTool && farm(level, inventory, player);
			case 1 -> forestry(level, inventory, player);
			case 2 -> fight(level, inventory);
			case 3 -> tendAnimals(level, inventory, player);
			case 4 -> harvestHive(level, inventory, player);
			default -> beginFishing(level, inventory, player);
			};
			if (working) {
				// Combat (2) and animal care (3) work on entities, so they keep entityTask and
				// drop the block claim; every other job does the opposite. Only forestry keeps
				// plantingSite.
				if (next != 2 && next != 3) {
					entityTask = null;
					combatTarget = null;
				} else
					task = null;
				if (next != 1)
					plantingSite = null;
				return;
			}
		}
		// No job found work, so every claim is released before the golem returns its tool, picks
		// up loose drops or goes home.
		task = null;
		plantingSite = null;
		entityTask = null;
		/* Return any borrowed tool before idling. */
		if (returnTool(inventory))
			return;
		if (collect(level))
			return;
		if (!near(home))
			walkTo(home);
		else
			getNavigation().stop();
	}

	private boolean rod(ItemStack stack) {
		// Accepts any intact fishing rod item, or any item in the fishing-enchantable tag.
		return !stack.isEmpty() && !stack.isBroken()
				&& (stack.getItem() instanceof FishingRodItem || stack.is(ItemTags.FISHING_ENCHANTABLE));
	}

	public static boolean fishingWater(Level level, BlockPos at) {
		// A loaded water source block with air directly above it.
		return level.hasChunkAt(at) && level.getFluidState(at).is(FluidTags.WATER) && level.getFluidState(at)
				.isSource() && level.getBlockState(at.above()).isAir();
	}

	/** Checks the 5x5 area around the spot for two layers of open source water with two layers of air above. */
	public static boolean openFishingWater(Level level, BlockPos at) {
		// Offsets -1 and 0 below the spot must be source water with no collision shape, and
		// offsets +1 and +2 must be air; any unloaded position fails the whole check.
		for (var p : BlockPos.betweenClosed(at.offset(-2, -1, -2), at.offset(2, 2, 2))) {
			if (!level.hasChunkAt(p))
				return false;
			if (p.getY() <= at.getY()) {
				var fluid = level.getFluidState(p);
				if (!(fluid.is(FluidTags.WATER) && fluid.isSource() && level.getBlockState(p)
						.getCollisionShape(level, p).isEmpty()))
					return false;
			} else if (!level.getBlockState(p).isAir())
				return false;
		}
		return true;
	}

	/** True if a ray from the bank to just above the water hits no block; fluids are ignored. */
	private boolean castClear(ServerLevel level, BlockPos water, BlockPos bank) {
		// The ray runs from 0.85 above the bank's floor to 0.95 into the water block; COLLIDER
		// means any block with a collision shape stops it.
		var from = Vec3.atBottomCenterOf(bank).add(0D, 0.85D, 0D);
		var to = Vec3.atLowerCornerOf(water).add(0.5D, 0.95D, 0.5D);
		return level.clip(
				new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
				.getType() == net.minecraft.world.phys.HitResult.Type.MISS;
	}

	/**
	 * Searches a 9x9 square at the water's level and one level up. The standing spot needs air at
	 * feet and head, a sturdy floor, a clear cast and permission for both the spot and the block
	 * below it. The spot nearest the golem wins.
	 */
	private BlockPos fishingBank(ServerLevel level, BlockPos water, ServerPlayer player) {
		BlockPos best = null;
		double distance = Double.MAX_VALUE;
		for (var p : BlockPos.betweenClosed(water.offset(-4, 0, -4), water.offset(4, 1, 4))) {
			if (!inArea(p) || !allowed(level, player, p) || !allowed(level, player, p.below()) || !level
					.getBlockState(p).isAir() || !level.getBlockState(p.above()).isAir() || !level
					.getBlockState(p.below()).isFaceSturdy(level, p.below(), Direction.UP)
					|| !castClear(level, water, p))
				continue;
			double d = distanceToSqr(Vec3.atCenterOf(p));
			// The spot must be at least 2 blocks from the water: (2,0,0) gives distSqr 4 and
			// passes, while (1,1,1) gives 3 and fails.
			if (d < distance && p.distSqr(water) >= 4) {
				distance = d;
				best = p.immutable();
			}
		}
		return best;
	}
	private boolean beginFishing(ServerLevel level, Container inventory, ServerPlayer player) {
		// The job runs only when the current task is still fishable water or the scan timer has
		// expired; otherwise it yields at once.
		if (!GameplayConfig.feature("golem_fishing") || !(task != null && fishingWater(level, task) || tickCount >= nextFishingScan))
			return false;
		int slot = toolSlot(inventory, this::rod);
		if (slot == -1)
			return false;
		BlockPos water = null, bank = null;
		// Water claimed on an earlier tick is reused when it is still valid, unclaimed and
		// reachable from some bank.
		if (task != null && fishingWater(level, task) && !claimed(task) && allowed(level, player, task)) {
			water = task;
			bank = fishingBank(level, water, player);
		}
		if (water == null || bank == null) {
			/* Rescans for water at most every 40 ticks. */
			nextFishingScan = tickCount + 40;
			double best = Double.MAX_VALUE;
			int candidates = 0;
			for (var p : workArea()) {
				if (fishingWater(level, p) && allowed(level, player, p) && !claimed(p)) {
					// Only the first 12 unclaimed, permitted water sources in scan order are
					// evaluated, which bounds the number of bank searches.
					if (++candidates > 12)
						break;
					var b = fishingBank(level, p, player);
					if (b != null) {
						double d = distanceToSqr(Vec3.atCenterOf(b));
						if (d < best) {
							best = d;
							water = p.immutable();
							bank = b;
						}
					}
				}
			}
		}
		if (water == null || bank == null)
			return false;

		// The water is claimed before the rod is fetched, so coworkers skip it while this golem
		// walks home.
		claimBlock(water);
		// equipTool returns false while returning another tool or walking home; returning true
		// keeps the rotation on fishing.
		if (!equipTool(inventory, slot))
			return true;
		// The golem must stand within about 1.2 blocks (squared 1.5) of the bank. After 200 ticks
		// on the same task, or when no path exists, the claim is released and scanning pauses for
		// 100 ticks.
		if (distanceToSqr(Vec3.atBottomCenterOf(bank)) > 1.5) {
			if (tickCount - taskSince > 200 || !walkTo(bank)) {
				task = null;
				nextFishingScan = tickCount + 100;
				return false;
			}
			return true;
		}
		getNavigation().stop();
		getLookControl().setLookAt(water.getX() + 0.5, water.getY() + 0.9, water.getZ() + 0.5);
		level.broadcastEntityEvent(this, (byte) 4);
		playSound(SoundEvents.FISHING_BOBBER_THROW, 0.7F, 1.0F);
		fishingBobber = new GolemFishingBobber(this, water);
		level.addFreshEntity(fishingBobber);
		// The wait is max(40, min + random(variation) - 20 × reduction). With 100 and 500 from
		// config and a reduction of 5, the result is 100 + r - 100, in the range 40 to 399.
		float luck = EnchantmentHelper.getFishingTimeReduction(level, getMainHandItem(), this);
		/* Lure shortens the wait, which never drops below 40 ticks. */
		fishingWait = Math.max(40, GameplayConfig.integer("miniature_golem.fishing_min_wait_ticks", 100, 40, 12000) + getRandom()
				.nextInt(GameplayConfig.integer("miniature_golem.fishing_wait_variation_ticks", 500, 1, 12000))
				- (int) (luck * 20F));
		return true;
	}

	private boolean tickFishing(ServerLevel level, Container inventory, ServerPlayer player) {
		// Any of these conditions ends the cast: rod lost, no claimed water, lost permission,
		// water gone, the golem out of its area, or more than 7 blocks (squared 49) from the
		// water.
		if (!GameplayConfig.feature("golem_fishing") || !rod(getMainHandItem()) || task == null || !allowed(level, player,
				task) || !fishingWater(level, task) || !inArea(blockPosition()) || distanceToSqr(Vec3.atCenterOf(
						task)) > 49) {
		} else {
			getNavigation().stop();
			getLookControl().setLookAt(task.getX() + 0.5, task.getY() + 0.9, task.getZ() + 0.5);
			// The catch is rolled only when the countdown reaches zero.
			if (--fishingWait > 0)
				return true;
			var hook = fishingBobber;
			var tool = getMainHandItem();
			// Builds a vanilla fishing loot roll with the bobber as origin and entity, the rod as
			// tool, and the rod's luck bonus applied.
			var params = new LootParams.Builder(level).withParameter(LootContextParams.ORIGIN, hook.position())
					.withParameter(LootContextParams.TOOL, tool)
					.withParameter(LootContextParams.THIS_ENTITY, hook)
					.withLuck(EnchantmentHelper.getFishingLuckBonus(level, tool, this))
					.create(LootContextParamSets.FISHING);
			var table = level.getServer().reloadableRegistries()
					.getLootTable(BuiltInLootTables.FISHING);
			// The catch is stored at home on a later tick through carried.
			carried.addAll(table.getRandomItems(params));
			level.sendParticles(ParticleTypes.FISHING, hook.getX(), hook.getY(), hook.getZ(), 6, 0.2, 0.1, 0.2,
					0.02);
			level.sendParticles(ParticleTypes.SPLASH, hook.getX(), hook.getY(), hook.getZ(), 6, 0.2, 0.1, 0.2,
					0.03);
			level.broadcastEntityEvent(this, (byte) 4);
			playSound(SoundEvents.FISHING_BOBBER_RETRIEVE, 0.7F, 1.0F);
			// One point of durability per catch; if the rod breaks, wearTool clears the borrowed
			// flag.
			wearTool(level);
			stopFishing();
			// After fishing, the rotation starts again at farming.
			complete(0);
			return true;
		}
		// The abort path releases the water claim and returns false so tick goes on to other work
		// in the same tick.
		stopFishing();
		complete(0);
		return false;
	}
	private void stopFishing() {
		if (fishingBobber != null) {
			fishingBobber.discard();
			fishingBobber = null;
		}
		fishingWait = 0;
	}

	/**
	 * Returns null when the home chunk is unloaded or no container is there; tick then idles.
	 */
	private Container inventory(ServerLevel level) {
		/* Hoppers use this non-forcing lookup, so unloaded chunks are not pulled in. */
		return level.hasChunkAt(home) ? HopperBlockEntity.getContainerAt(level, home) : null;
	}

	/**
	 * Picks the nearest block that is either a mature crop or an air block above farmland or soul
	 * sand with a usable seed. seeds only chooses the displayed item; the seed actually planted
	 * comes from WorkerHarvest.seedSlot for that position.
	 */
	private boolean farm(ServerLevel level, Container inv, ServerPlayer player) {
		BlockPos best = null;
		double bestDistance = Double.MAX_VALUE;
		int seeds = seedSlot(inv, null);
		for (var p : workArea()) {
			if (p.equals(blockedTask) && tickCount < retryTaskAt || claimed(p) || !allowed(level, player, p))
				continue;
			var state = level.getBlockState(p);
			boolean mature = WorkerHarvest.ready(level, p, state);
			boolean plantable = seeds >= 0 && state.isAir() && level.hasChunkAt(p.below())
					&& (level.getBlockState(p.below()).is(BlockTags.GROWS_CROPS) || level.getBlockState(p
							.below()).is(Blocks.SOUL_SAND))
					&& WorkerHarvest.seedSlot(level, inv, p) >= 0;
			if ((mature || plantable) && distanceToSqr(Vec3.atCenterOf(p)) < bestDistance) {
				bestDistance = distanceToSqr(Vec3.atCenterOf(p));
				best = p.immutable();
			}
		}
		if (best != null)
			hold(seeds < 0 ? ItemStack.EMPTY : inv.getItem(seeds));
		// approach returns false both while walking and after giving up; giving up clears task, so
		// the job yields instead of holding the rotation.
		if (best == null || !approach(best))
			return best != null && best.equals(task);
		var state = level.getBlockState(best);
		if (WorkerHarvest.ready(level, best, state)) {
			// The owner is passed as breaker to Fabric's before-break event, so protection
			// listeners can veto; a veto yields without finishing the job.
			if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, best, state, level
					.getBlockEntity(best)))
				return false;
			carried.addAll(WorkerHarvest.harvest(level, best, state, this, inv));
		} else
			plant(level, inv, best, WorkerHarvest.seedSlot(level, inv, best));
		// The next rotation starts at forestry.
		complete(1);
		return true;
	}

	private static int seedSlot(Container inv, Item type) {
		// A null type matches any crop item in SEEDS or anything WorkerHarvest.plantable accepts;
		// otherwise only that exact item matches.
		return find(inv, stack -> type == null ? SEEDS.containsValue(stack.getItem()) || WorkerHarvest.plantable(
				stack) : stack.is(type));
	}

	private static boolean plant(ServerLevel level, Container inv, BlockPos pos, int seed) {
		if (seed < 0 || !level.getBlockState(pos)
				.isAir())
			return false;
		var stack = inv.getItem(seed);
		// A block item places its own block, which covers saplings; other items are matched to a
		// crop block through SEEDS, and the block is null when neither applies.
		var block = stack.getItem() instanceof net.minecraft.world.item.BlockItem placed ? placed.getBlock() : SEEDS
				.entrySet()
				.stream().filter(entry -> stack.is(entry.getValue())).map(Map.Entry::getKey).findFirst().orElse(
						null);
		if (block == null || !block.defaultBlockState().canSurvive(level, pos) || !level.setBlockAndUpdate(pos, block
				.defaultBlockState()))
			return false;
		// One item is consumed only after the block has actually been placed.
		inv.removeItem(seed, 1);
		inv.setChanged();
		return true;
	}

	private static boolean canChopLogs(ItemStack stack) {
		// Axes qualify, as does any item that mines oak logs faster than bare hands.
		return stack.is(ItemTags.AXES) || stack.getDestroySpeed(Blocks.OAK_LOG.defaultBlockState()) > 1F;
	}

	private boolean forestry(ServerLevel level, Container inv, ServerPlayer player) {
		int axe = toolSlot(inv, MiniatureGolem::canChopLogs);
		// Entries in loaded chunks that are no longer a sapling or a log are forgotten; entries in
		// unloaded chunks are kept.
		trees.removeIf(tree -> level.hasChunkAt(tree) && !level.getBlockState(tree).is(BlockTags.SAPLINGS) && !level
				.getBlockState(tree).is(BlockTags.LOGS));
		BlockPos logRoot = null;
		double logDistance = Double.MAX_VALUE;
		for (var p : workArea()) {
			// A root is a log with no log below it. It must be a remembered planting or have
			// natural leaves on its trunk, so log structures without natural leaves are ignored.
			if (p.equals(blockedTask) && tickCount < retryTaskAt || claimed(p) || !allowed(level, player,
					p) || !level.getBlockState(p).is(BlockTags.LOGS) || level.getBlockState(p.below()).is(
							BlockTags.LOGS) || !trees.contains(p) && !hasTrunkCanopy(level, p))
				continue;
			double distance = distanceToSqr(Vec3.atCenterOf(p));
			if (distance < logDistance) {
				logRoot = p.immutable();
				logDistance = distance;
			}
		}
		if (logRoot != null && axe != -1) {
			// While walking home for the axe, the root is claimed so that coworkers leave it
			// alone.
			if (!equipTool(inv, axe)) {
				claimBlock(logRoot);
				return true;
			}
			if (!approach(logRoot))
				return logRoot.equals(task);
			cutting.clear();
			// Fills cutting from the root; findCanopy then queues the leaves, and continueHarvest
			// does the mining on later ticks.
			traceTree(level, player, logRoot);
			if (!cutting.isEmpty()) {
				findCanopy(level, player);
				// Setting harvestRoot keeps the tree claimed for coworkers until both queues are
				// empty.
				harvestRoot = logRoot;
				trees.remove(logRoot);
				// The next rotation starts at combat.
				complete(2);
				return true;
			}
			cutting.clear();
		}
		int saplings = find(inv, stack -> stack.getItem() instanceof net.minecraft.world.item.BlockItem item && item
				.getBlock().defaultBlockState().is(BlockTags.SAPLINGS));
		// Planting stops while a tool is borrowed, with no sapling in the container, or once
		// MAX_TREES sites are tracked.
		if (borrowedTool || saplings < 0 || trees.size() >= MAX_TREES)
			return false;
		var sapling = ((net.minecraft.world.item.BlockItem) inv.getItem(saplings).getItem()).getBlock()
				.defaultBlockState();
		BlockPos best = null;
		double bestDistance = Double.MAX_VALUE;
		for (var p : workArea()) {
			// A site must be at least 3 blocks from home (squared distance 9), empty, able to hold
			// the sapling, unclaimed and spaced apart from other trees.
			if (p.equals(blockedTask) && tickCount < retryTaskAt || p.distSqr(home) < 9 || !allowed(level,
					player, p) || !level.isEmptyBlock(p) || !sapling.canSurvive(level, p) || claimed(p)
					|| !saplingSpacingClear(level, p))
				continue;
			double d = distanceToSqr(Vec3.atCenterOf(p));
			if (d < bestDistance) {
				best = p.immutable();
				bestDistance = d;
			}
		}
		if (best != null) {
			// Published before walking, so coworkers' spacing checks avoid this spot.
			plantingSite = best;
			hold(inv.getItem(saplings));
		}
		if (best == null || !approach(best))
			return best != null && best.equals(task);
		// Remembering the site lets the grown trunk count as a root even before its canopy check
		// passes.
		if (plant(level, inv, best, saplings))
			trees.add(best);
		complete(2);
		return true;
	}

	/**
	 * Breadth-first search over all 26 neighbours that share the root's block type, from the
	 * root's height up to TREE_HEIGHT above it, inside the area, unclaimed and permitted.
	 * cutting.add rejects positions already seen, so each is queued once. The size check runs once
	 * per dequeued block, so the set can end up to 26 above the cap.
	 */
	private void traceTree(ServerLevel level, ServerPlayer player, BlockPos start) {
		var frontier = new java.util.ArrayDeque<BlockPos>();
		frontier.add(start);
		cutting.add(start);
		var type = level.getBlockState(start).getBlock();
		/* Caps the search at 384 logs. */
		while (!frontier.isEmpty() && cutting.size() < 384) {
			var at = frontier.remove();
			for (var p : BlockPos.betweenClosed(at.offset(-1, -1, -1), at.offset(1, 1, 1)))
				if (p.getY() >= start.getY() && p.getY() <= start.getY() + TREE_HEIGHT && inArea(p) && !claimed(
						p) && allowed(level, player, p) && level.getBlockState(p).is(type) && cutting.add(p
								.immutable()))
					frontier.add(p.immutable());
		}
	}

	private boolean inArea(BlockPos p) {
		// Horizontal square only; height is not checked here.
		return Math.abs(p.getX() - home.getX()) <= RADIUS && Math.abs(p.getZ() - home.getZ()) <= RADIUS;
	}

	private static boolean hasCanopy(ServerLevel level, BlockPos log) {
		// Checks all six faces of the log.
		for (var side : Direction.values()) {
			var p = log.relative(side);
			if (level.hasChunkAt(p) && isNaturalLeaf(level.getBlockState(p)))
				return true;
		}
		return false;
	}

	/** True if natural leaves touch the log column above the base, up to TREE_HEIGHT. */
	private static boolean hasTrunkCanopy(ServerLevel level, BlockPos base) {
		// Starts at the base itself and stops at the first non-log.
		for (int height = 0; height <= TREE_HEIGHT; height++) {
			var p = base.above(height);
			if (!level.getBlockState(p).is(BlockTags.LOGS))
				return false;
			if (hasCanopy(level, p))
				return true;
		}
		return false;
	}

	private static boolean isNaturalLeaf(net.minecraft.world.level.block.state.BlockState state) {
		// Leaves whose persistent property is false count as natural; vanilla sets the property to
		// true on player-placed leaves.
		return state.is(BlockTags.LEAVES) && state.hasProperty(LeavesBlock.PERSISTENT) && !state.getValue(
				LeavesBlock.PERSISTENT);
	}

	private void findCanopy(ServerLevel level, ServerPlayer player) {
		canopy.clear();
		// The frontier starts at every queued log, so leaves are measured from the nearest log.
		var frontier = new java.util.ArrayDeque<BlockPos>(cutting);
		/* Spreads through natural leaves up to six steps from the logs. */
		for (int distance = 0; distance < 6 && !frontier.isEmpty(); distance++) {
			// The count fixes the current layer's size, so each pass of the outer loop advances
			// exactly one face-step; after 6 passes, leaves up to 6 steps away are queued.
			for (int count = frontier.size(); count-- > 0;) {
				var p = frontier.remove();
				for (var side : Direction.values()) {
					var near = p.relative(side);
					if (inArea(near) && allowed(level, player, near) && isNaturalLeaf(level.getBlockState(near)) && canopy
							.add(near))
						frontier.add(near);
				}
			}
		}
	}

	/** Mines the traced logs, then the canopy, lowest block first. */
	private boolean continueHarvest(ServerLevel level, Container inv, ServerPlayer player) {
		// The queues may be emptied by mining or by this golem's own removals; clearing
		// harvestRoot then releases the tree claim. This method issues no navigation.
		if (cutting.isEmpty() && canopy.isEmpty()) {
			harvestRoot = null;
			return false;
		}
		int axe = toolSlot(inv, MiniatureGolem::canChopLogs);
		// Without an axe, felling pauses and the queues stay claimed.
		if (axe == -1)
			return false;
		if (!equipTool(inv, axe))
			return true;
		boolean logs = !cutting.isEmpty();
		var queue = logs ? cutting : canopy;
		// A new target is chosen only when the old one has left the queue: lowest first, then
		// nearest.
		if (mining == null || !queue.contains(mining)) {
			mining = queue.stream().min(Comparator.comparingInt(
					BlockPos::getY).thenComparingDouble(p -> distanceToSqr(Vec3.atCenterOf(p)))).orElseThrow();
			miningTicks = 0;
		}
		var state = level.getBlockState(mining);
		var tool = getMainHandItem();
		// Blocks that changed type or lost permission are dropped without being mined.
		if (!allowed(level, player, mining) || !(logs ? state.is(BlockTags.LOGS) : isNaturalLeaf(state))) {
			queue.remove(mining);
			mining = null;
			return true;
		}
		float hardness = state.getDestroySpeed(level, mining);
		// Negative hardness marks an unbreakable block.
		if (hardness < 0) {
			queue.remove(mining);
			mining = null;
			return true;
		}
		float speed = tool.getDestroySpeed(state);
		if (speed > 1) {
			var efficiency = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
					.getOrThrow(Enchantments.EFFICIENCY);
			int rank = EnchantmentHelper.getItemEnchantmentLevel(efficiency, tool);
			// Efficiency adds rank squared plus 1 to a tool that is already faster than hand; rank
			// 3 adds 10.
			if (rank > 0)
				speed += rank * rank + 1F;
		}
		// Ticks needed are ceil(hardness × 30 / speed), or × 100 when the block needs a proper
		// tool that the held one is not. Hardness 2 with speed 6 gives ceil(60 / 6) = 10 ticks.
		int swings = Math.max(1, (int) Math.ceil(hardness * (state.requiresCorrectToolForDrops() && !tool
				.isCorrectToolForDrops(state) ? 100 : 30) / speed));
		if (++miningTicks >= swings) {
			// Drops are computed before the block is destroyed, while it still exists, and
			// destroyBlock is told not to drop them so they go into carried instead.
			var drops = Block.getDrops(state, level, mining, null, this, tool);
			if (level.destroyBlock(mining, false, this)) {
				carried.addAll(drops);
				// Only logs wear the axe; leaves do not.
				if (hardness > 0 && logs)
					wearTool(level);
			}
			queue.remove(mining);
			mining = null;
		}
		return true;
	}

	private boolean harvestHive(ServerLevel level, Container inv, ServerPlayer player) {
		int shears = toolSlot(inv, stack -> stack.getItem() instanceof ShearsItem);
		int bottles = find(inv, stack -> stack.is(Items.GLASS_BOTTLE));
		// Either shears or glass bottles are needed to start.
		if (shears == -1 && bottles < 0)
			return false;
		BlockPos hive = null;
		double bestDistance = Double.MAX_VALUE;
		for (var p : workArea()) {
			if (claimed(p) || p.equals(blockedTask) && tickCount < retryTaskAt || !allowed(level, player, p))
				continue;
			var state = level.getBlockState(p);
			// Only full hives (honey level 5) that are smoked qualify.
			if (!(state.getBlock() instanceof BeehiveBlock) || state.getValue(BeehiveBlock.HONEY_LEVEL) != 5 || !CampfireBlock
					.isSmokeyPos(level, p))
				continue;
			double distance = distanceToSqr(Vec3.atCenterOf(p));
			if (distance < bestDistance) {
				hive = p.immutable();
				bestDistance = distance;
			}
		}
		if (hive == null)
			return false;
		// Shears win when they are already held, when there are no bottles, or when their slot
		// comes first; with shears in slot 4 and bottles in slot 2, bottles are used.
		boolean wax = shears != -1 && (shears == HELD || bottles < 0 || shears < bottles);
		int slot = wax ? shears : bottles;
		// Shearing needs the shears equipped, while bottling needs any borrowed tool returned
		// first; in both cases the hive is claimed while the golem walks home.
		if (wax ? !equipTool(inv, slot) : returnTool(inv)) {
			claimBlock(hive);
			return true;
		}
		// A bottle is only displayed here and is taken from the container after the golem reaches
		// the hive.
		var tool = wax ? getMainHandItem() : inv.getItem(slot);
		if (!wax)
			hold(tool);
		if (!approach(hive))
			return hive.equals(task);
		var state = level.getBlockState(hive);
		if (wax) {
			var hiveEntity = level.getBlockEntity(hive);
			// The harvest loot passes through BloomWax.replaceComb into carried; when the call
			// reports false, the job yields and the hive keeps its honey.
			if (!Block.dropFromBlockInteractLootTable(level, BuiltInLootTables.HARVEST_BEEHIVE, hive, state, hiveEntity,
					tool, this, (world, drop) -> carried.add(dev.ixravo.block.BloomWax.replaceComb(hiveEntity,
							drop))))
				return false;
			wearTool(level);
		} else {
			// The bottle is consumed only at the hive, and a honey bottle is carried home.
			inv.removeItem(slot, 1);
			inv.setChanged();
			carried.add(new ItemStack(Items.HONEY_BOTTLE));
		}
		((BeehiveBlock) state.getBlock()).resetHoneyLevel(level, state, hive);
		level.playSound(null, hive, wax ? SoundEvents.BEEHIVE_SHEAR : SoundEvents.BOTTLE_FILL, SoundSource.NEUTRAL,
				1.0F, 1.0F);
		level.gameEvent(this, GameEvent.BLOCK_CHANGE, hive);
		// The next rotation starts at farming.
		complete(0);
		return true;
	}

	private boolean tendAnimals(ServerLevel level, Container inv, ServerPlayer player) {
		// Only adults that stand inside the area on permitted blocks are considered.
		var animals = level.getEntitiesOfClass(Animal.class, new AABB(home).inflate(RADIUS, 3, RADIUS),
				animal -> animal.isAlive() && !animal.isBaby() && inArea(animal.blockPosition()) && allowed(level,
						player, animal.blockPosition()));
		/* Nearest animals first. */
		animals.sort(Comparator.comparingDouble(this::distanceToSqr));
		int shears = toolSlot(inv, stack -> stack.getItem() instanceof ShearsItem);
		// The bucket is borrowed like a tool and is never used up; milk goes directly into the
		// first tank found.
		int bucket = toolSlot(inv, stack -> stack.is(Items.BUCKET) || stack.is(ModItems.INFUSED_ALLOY_BUCKET));
		long now = level.getGameTime();
		milkedUntil.values().removeIf(ready -> ready <= now);
		TankBlockEntity tank = null;
		// The first tank in scan order that still accepts milk is used; without a bucket, no tank
		// is searched.
		if (bucket != -1)
			for (var p : workArea())
				if (allowed(level,
						player, p) && level.getBlockEntity(p) instanceof TankBlockEntity candidate && candidate
								.canInsert(TankBlockEntity.Liquid.MILK)) {
					tank = candidate;
					break;
				}
		for (var animal : animals) {
			boolean harvest = shears != -1 && animal instanceof Sheep sheep && sheep.readyForShearing();
			// A cow is skipped if this golem or any coworker milked it within the last 1200 ticks.
			boolean milking = tank != null && animal instanceof Cow && !milkedUntil.containsKey(animal.getUUID()) && coworkers
					.stream()
					.noneMatch(worker -> worker.milkedUntil.getOrDefault(animal.getUUID(), 0L) > now);
			/* Pigs also accept infused carrots. */
			boolean breed = animal.canFallInLove() && animal.getAge() == 0 && animals.stream()
					.anyMatch(other -> other != animal && other.getType() == animal.getType() && other.getAge() == 0 && (other
							.canFallInLove() || other.isInLove()));
			// Breeding needs a partner of the same type that is also at age 0 and able to fall in
			// love or already in love.
			int seed = breed ? find(inv, seedStack -> animal.isFood(seedStack) || animal.getType() == EntityTypes.PIG && seedStack
					.is(ModItems.INFUSED_CARROT)) : -1;
			// Shearing is preferred over milking, and milking over breeding; -1 means the animal
			// needs nothing available.
			int slot = harvest ? shears : milking ? bucket : seed;
			if (slot == -1)
				continue;
			// The claim check comes after a need is found, so claimed animals are skipped without
			// cost.
			if (claimed(animal.getUUID()))
				continue;
			entityTask = animal.getUUID();
			if (harvest || milking) {
				if (!equipTool(inv, slot))
					return true;
			} else {
				if (returnTool(inv))
					return true;
				hold(inv.getItem(slot));
			}
			// The golem must be within 2 blocks (squared 4); when no path exists, the claim is
			// released and the next animal is tried.
			if (distanceToSqr(animal) > 4) {
				if (getNavigation().moveTo(animal, 1.1)) {
					return true;
				}
				entityTask = null;
				continue;
			}
			getNavigation().stop();
			if (harvest) {
				((Sheep) animal).shear(level, SoundSource.NEUTRAL, getMainHandItem());
				wearTool(level);
			} else if (milking) {
				tank.insert(TankBlockEntity.Liquid.MILK);
				milkedUntil.put(animal.getUUID(), now + 1200);
			} else {
				// No player is credited with the breeding.
				animal.setInLove(null);
				inv.removeItem(slot, 1);
				inv.setChanged();
			}
			// The next rotation starts at hive work.
			complete(4);
			return true;
		}
		return false;
	}

	private void hold(ItemStack stack) {
		/* Only swaps the display item when it differs and no tool is borrowed. */
		if (!borrowedTool && !ItemStack.matches(getMainHandItem(), stack))
			setItemSlot(EquipmentSlot.MAINHAND, stack.copy());
	}

	@Override
	protected void dropEquipment(ServerLevel level) {
		/* Drops a borrowed tool before the vanilla equipment drops. */
		if (borrowedTool && !getMainHandItem().isEmpty())
			spawnAtLocation(level, getMainHandItem().copy());
		// Clearing the hand before super keeps the borrowed tool from dropping a second time.
		clearTool();
		super.dropEquipment(level);
	}

	/**
	 * A sword must be in the container or already held, or fighting is abandoned and its claims
	 * are released.
	 */
	private boolean fight(ServerLevel level, Container inv) {
		int sword = toolSlot(inv, s -> s.is(ItemTags.SWORDS));
		if (sword == -1) {
			combatTarget = null;
			entityTask = null;
			return false;
		}
		var area = new AABB(home).inflate(RADIUS, 4, RADIUS);

		/* Adults of a type above ADULT_LIMIT become targets. */
		var adultCounts = new HashMap<net.minecraft.world.entity.EntityType<?>, Integer>();
		// Bees are excluded from the count. With ADULT_LIMIT 6 and 7 adult cows, every cow is a
		// target; once one dies the count is 6 and none are.
		for (var animal : level.getEntitiesOfClass(Animal.class, area,
				animal -> !(animal instanceof Bee) && animal.isAlive() && !animal.isBaby() && inArea(animal.blockPosition())))
			adultCounts.merge(animal.getType(), 1, Integer::sum);
		var player = level.getServer().getPlayerList().getPlayer(owner);
		// The nearest unclaimed, permitted entity that is either hostile under canAttack or a
		// surplus adult is chosen.
		combatTarget = level.getEntitiesOfClass(LivingEntity.class, area,
				entity -> entity.isAlive() && !claimed(entity.getUUID()) && inArea(entity.blockPosition()) && allowed(level,
						player, entity.blockPosition()) && (canAttack(entity) || entity instanceof Animal animal && !(animal instanceof Bee) && !animal
								.isBaby() && adultCounts.getOrDefault(animal.getType(), 0) > ADULT_LIMIT))
				.stream().min(Comparator.comparingDouble(this::distanceToSqr)).orElse(null);
		if (combatTarget == null)
			return false;
		entityTask = combatTarget.getUUID();
		if (!equipTool(inv, sword))
			return true;
		var weapon = getMainHandItem();
		// Striking needs the golem within 1.5 blocks (squared 2.25) and a line of sight; otherwise
		// it paths toward the target, and drops the target when no path exists.
		if (distanceToSqr(combatTarget) > 2.25 || !hasLineOfSight(combatTarget)) {
			if (getNavigation().moveTo(combatTarget, 1.2))
				return true;
			combatTarget = null;
			entityTask = null;
			return false;
		}
		getNavigation().stop();
		if (tickCount >= attackDelay) {
			/* Base damage 1 and attack speed 4, plus the weapon's main-hand modifiers. */
			double[] stats = {1, 4};
			// Sums the weapon's main-hand damage and speed modifiers onto the base values.
			weapon.forEachModifier(EquipmentSlot.MAINHAND, (attribute, modifier) -> {
				if (attribute.equals(Attributes.ATTACK_DAMAGE))
					stats[0] += modifier.amount();
				if (attribute.equals(Attributes.ATTACK_SPEED))
					stats[1] += modifier.amount();
			});
			// Damage +6 and speed -2.4 give 7 damage per hit, with ceil(20 / 1.6) = 13 ticks
			// between hits.
			attackDelay = tickCount + Math.max(1, (int) Math.ceil(20 / Math.max(0.1, stats[1])));
			// The sword wears only when the hit is accepted.
			if (combatTarget.hurtServer(level, damageSources().mobAttack(this),
					(float) Math.max(1, stats[0])))
				wearTool(level);
			// A kill releases the claim and restarts the rotation at farming.
			if (!combatTarget.isAlive()) {
				combatTarget = null;
				complete(0);
			}
		}
		return true;
	}

	private boolean collect(ServerLevel level) {
		// Only drops in the area that are unclaimed, past their pickup delay and, once a stack is
		// started, of the same item and components are considered.
		var drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(home).inflate(RADIUS, 3, RADIUS),
				item -> item.isAlive() && !claimed(item.getUUID()) && !item.hasPickUpDelay() && inArea(item
						.blockPosition()) && (gatheredDrops.isEmpty() || ItemStack.isSameItemSameComponents(
								gatheredDrops, item.getItem())));
		/* Nearest matching drop first. */
		drops.sort(Comparator.comparingDouble(this::distanceToSqr));
		for (var drop : drops) {
			// Within 1.5 blocks the golem takes what fits; otherwise it paths to the nearest
			// reachable drop and claims it.
			if (distanceToSqr(drop) <= 2.25) {
				var stack = drop.getItem().copy();
				// Holding 50 of a 64-max stack gives room 14: a 20-item drop yields 14 and 6
				// remain on the ground. An empty gathered stack gives room for a full stack.
				int room = stack.getMaxStackSize() - gatheredDrops.getCount();
				var added = stack.split(room);
				if (gatheredDrops.isEmpty())
					gatheredDrops = added;
				else
					gatheredDrops.grow(added.getCount());
				if (stack.isEmpty())
					drop.discard();
				else
					drop.setItem(stack);
				entityTask = null;
				getNavigation().stop();
				hold(gatheredDrops);
				return true;
			}
			var path = getNavigation().createPath(drop.blockPosition(), 1);
			if (path != null && path.canReach() && getNavigation().moveTo(path, 1.1)) {
				entityTask = drop.getUUID();
				return true;
			}
		}
		entityTask = null;
		return false;
	}

	/**
	 * Fills empty slots and tops up matching stacks, respecting canPlaceItem and the container
	 * limit. The passed stack itself shrinks, and whatever is left is returned.
	 */
	private static ItemStack store(Container inv, ItemStack stack) {
		for (int i = 0; i < inv.getContainerSize() && !stack.isEmpty(); i++) {
			if (!inv.canPlaceItem(i, stack))
				continue;
			var current = inv.getItem(i);
			int max = inv.getMaxStackSize(stack);
			if (current.isEmpty())
				inv.setItem(i, stack.split(Math.min(max, stack.getCount())));
			else if (ItemStack.isSameItemSameComponents(current, stack) && current.getCount() < max) {
				int add = Math.min(max - current.getCount(), stack.getCount());
				current.grow(add);
				stack.shrink(add);
			}
		}
		inv.setChanged();
		return stack;
	}

	private static int find(Container inv, Predicate<ItemStack> match) {
		// Returns the first matching slot in container order, or -1 when none matches.
		for (int i = 0; i < inv.getContainerSize(); i++)
			if (match.test(inv.getItem(i)))
				return i;
		return -1;
	}

	private int toolSlot(Container inv, Predicate<ItemStack> match) {
		// A matching tool already borrowed is reported as HELD, so it is reused without a trip
		// home.
		return borrowedTool && match.test(getMainHandItem()) ? HELD : find(inv, match);
	}

	private boolean equipTool(Container inv, int slot) {
		// Returns true only when the tool is in hand; a false result means this tick went to
		// returning another tool or walking home.
		if (slot == HELD)
			return true;
		if (returnTool(inv))
			return false;
		if (!near(home)) {
			walkTo(home);
			return false;
		}
		// Takes a single item, so stacked tools stay in the container.
		var tool = inv.removeItem(slot, 1);
		inv.setChanged();
		setItemSlot(EquipmentSlot.MAINHAND, tool);
		borrowedTool = !tool.isEmpty();
		return borrowedTool;
	}

	private boolean returnTool(Container inv) {
		// With nothing borrowed, the display item is cleared and false means the tick is still
		// free.
		if (!borrowedTool) {
			hold(ItemStack.EMPTY);
			return false;
		}
		// True means the tick was spent walking or storing. A tool the container cannot take is
		// dropped at the golem.
		if (!near(home)) {
			walkTo(home);
			return true;
		}
		var tool = getMainHandItem();
		if (!store(inv, tool).isEmpty() && level() instanceof ServerLevel level)
			spawnAtLocation(level, tool.copy());
		clearTool();
		return true;
	}

	private void clearTool() {
		borrowedTool = false;
		setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
	}

	private void wearTool(ServerLevel level) {
		// One durability point per use, with no player; when the tool breaks, the borrowed flag
		// and hand are cleared.
		getMainHandItem().hurtAndBreak(1, level, null, broken -> clearTool());
	}

	private boolean claimed(BlockPos pos) {
		// A block is taken if any coworker has it as task or harvest root, or queued in its logs
		// or leaves.
		return coworkers.stream().anyMatch(worker -> pos.equals(worker.task) || pos.equals(worker.harvestRoot) || worker.cutting
				.contains(pos) || worker.canopy.contains(pos));
	}

	private boolean claimed(UUID target) {
		return coworkers.stream().anyMatch(worker -> target.equals(worker.entityTask));
	}

	/* Keeps new saplings away from known trees, planting sites and other saplings. */
	private boolean saplingSpacingClear(ServerLevel level, BlockPos location) {
		// A site must not be within squared distance 4 of this golem's trees or of any coworker's
		// trees or planting site, nor touch a sapling in the surrounding 3x3x3.
		if (trees.stream().anyMatch(tree -> tree.distSqr(location) < 4) || coworkers.stream().anyMatch(
				worker -> worker.plantingSite != null && worker.plantingSite.distSqr(location) < 4 || worker.trees
				.stream().anyMatch(tree -> tree.distSqr(location) < 4)))
			return false;
		for (var p : BlockPos.betweenClosed(location.offset(-1, -1, -1), location.offset(1, 1, 1)))
			if (level.hasChunkAt(p) && level.getBlockState(p).is(BlockTags.SAPLINGS))
				return false;
		return true;
	}

	/** Blocks within RADIUS horizontally and two blocks vertically of home. */
	private Iterable<BlockPos> workArea() {
		// With RADIUS 7 that is 15 × 15 × 5 = 1125 positions. betweenClosed reuses one mutable
		// position, which is why stored positions are made immutable.
		return BlockPos.betweenClosed(home.offset(-RADIUS, -2, -RADIUS), home.offset(RADIUS, 2, RADIUS));
	}

	private boolean allowed(ServerLevel level, ServerPlayer player, BlockPos pos) {
		/* Loaded, inside build height and world border, and editable by the owner. */
		return level.hasChunkAt(pos) && level.isInsideBuildHeight(pos) && level.getWorldBorder().isWithinBounds(pos)
				&& level.mayInteract(player, pos);
	}

	private boolean near(BlockPos pos) {
		return distanceToSqr(Vec3.atCenterOf(pos)) <= REACH_SQUARED;
	}

	private void claimBlock(BlockPos pos) {
		// taskSince resets only when the target changes, so timeouts measure time spent on the
		// same block.
		if (!pos.equals(task)) {
			task = pos.immutable();
			taskSince = tickCount;
		}
	}

	/** Retry briefly, then release the claim so other golems may reach this block. */
	private boolean approach(BlockPos pos) {
		// True only when within reach. Walking is tried for up to 100 ticks; then the block is
		// skipped for 100 ticks and the claim is released. Only one blocked block is remembered at
		// a time.
		if (near(pos)) {
			getNavigation().stop();
			return true;
		}
		claimBlock(pos);
		if (tickCount - taskSince < 100 && walkTo(pos))
			return false;
		blockedTask = pos.immutable();
		retryTaskAt = tickCount + 100;
		task = null;
		return false;
	}

	private boolean walkTo(BlockPos pos) {
		// If the block itself cannot be pathed to, such as a solid container or log, each
		// horizontal neighbour is tried in turn.
		if (getNavigation().moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 1.1))
			return true;
		for (var side : Direction.Plane.HORIZONTAL) {
			var approach = pos.relative(side);
			if (getNavigation().moveTo(approach.getX() + 0.5, approach.getY(), approach.getZ() + 0.5, 1.1))
				return true;
		}
		return false;
	}

	private void complete(int next) {
		// Sets where the next rotation starts and releases every claim.
		job = next;
		task = null;
		entityTask = null;
		plantingSite = null;
	}

	@Override
	protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
		stopFishing();
		super.dropCustomDeathLoot(level, source, recentlyHit);
		// Items not yet stored are dropped on death, including the partly gathered stack.
		for (var stack : carried)
			spawnAtLocation(level, stack);
		carried.clear();
		if (!gatheredDrops.isEmpty())
			spawnAtLocation(level, gatheredDrops);
		gatheredDrops = ItemStack.EMPTY;
	}

	@Override
	public void remove(RemovalReason reason) {
		// Any removal, including unloading, discards the bobber, since it is never saved.
		stopFishing();
		super.remove(reason);
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput output) {
		/* Saves without the display item; a borrowed tool is kept. */
		var heldTool = getMainHandItem();
		// hold does nothing while a tool is borrowed, so only a display item is cleared before
		// saving, and the finally block puts it back.
		hold(ItemStack.EMPTY);
		try {
			super.addAdditionalSaveData(output);
		} finally {
			hold(heldTool);
		}
		output.putBoolean("BorrowedTool", borrowedTool);
		if (harvestRoot != null)
			output.store("WorkHarvestRoot", BlockPos.CODEC, harvestRoot);
		if (home != null)
			output.store("WorkHome", BlockPos.CODEC, home);
		if (owner != null)
			output.store("WorkOwner", UUIDUtil.CODEC, owner);
		if (!gatheredDrops.isEmpty())
			output.store("WorkGatheredDrops", ItemStack.CODEC, gatheredDrops);
		if (!carried.isEmpty())
			output.store("WorkCargo", ItemStack.CODEC.listOf(), carried);
		// Task claims, job index, mining target and fishing state are not saved, so they start
		// fresh after loading.
		output.store("WorkTrees", BlockPos.CODEC.listOf(), List.copyOf(trees));
		output.store("WorkLogs", BlockPos.CODEC.listOf(), List.copyOf(cutting));
		output.store("WorkLeaves", BlockPos.CODEC.listOf(), List.copyOf(canopy));
	}

	@Override
	protected void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
		// The flag is restored only when a main-hand item actually loaded, so an empty hand is
		// never marked as borrowed.
		borrowedTool = input.getBooleanOr("BorrowedTool", false) && !getMainHandItem().isEmpty();
		harvestRoot = input.read("WorkHarvestRoot", BlockPos.CODEC).orElse(null);
		home = input.read("WorkHome", BlockPos.CODEC).orElse(null);
		owner = input.read("WorkOwner", UUIDUtil.CODEC).orElse(null);
		// Existing collections are cleared before reading, so missing keys leave them empty
		// instead of stale.
		carried.clear();
		gatheredDrops = input.read("WorkGatheredDrops", ItemStack.CODEC).orElse(ItemStack.EMPTY);
		input.read("WorkCargo", ItemStack.CODEC.listOf())
				.ifPresent(carried::addAll);
		trees.clear();
		cutting.clear();
		input.read("WorkTrees", BlockPos.CODEC.listOf()).ifPresent(trees::addAll);
		input.read("WorkLogs", BlockPos.CODEC.listOf()).ifPresent(cutting::addAll);
		canopy.clear();
		input.read("WorkLeaves", BlockPos.CODEC.listOf()).ifPresent(canopy::addAll);
	}
}
