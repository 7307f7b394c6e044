/*
 * Creates, reloads and travels between per-player pocket dimensions, each keyed by a UUID stored
 * in PocketPlanetData and addressed as a dimension whose path is the prefix plus that UUID.
 * Entering binds the item stack to the UUID, opens or builds the level, picks or builds a safe
 * arrival, places an exit orb, records where the player came from in a persistent attachment, and
 * teleports. Leaving reads that attachment to return the player near their origin. When that
 * fails, a bed respawn or the overworld spawn is used instead. Every search for a landing spot is
 * checked with SafeTeleport.canStand before any teleport.
 */
package dev.ixravo.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.ixravo.IxraVo;
import dev.ixravo.GameplayConfig;
import dev.ixravo.ModBlocks;
import dev.ixravo.item.PocketPlanetItem;
import dev.ixravo.mixin.PocketPlanetServerAccess;

import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLevelEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.registry.DynamicRegistries;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.PlayerSpawnFinder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.ai.village.VillageSiege;
import net.minecraft.world.entity.npc.CatSpawner;
import net.minecraft.world.entity.npc.wanderingtrader.WanderingTraderSpawner;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.CustomSpawner;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.PatrolSpawner;
import net.minecraft.world.level.levelgen.PhantomSpawner;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.DerivedLevelData;
import net.minecraft.world.level.storage.WorldData;
import net.minecraft.world.phys.Vec3;

/** Persistent pocket dimensions and their safe arrivals. */
public final class PocketPlanets {
	/**
	 * Path prefix of every planet dimension; planetId parses the UUID from the text that follows
	 * it.
	 */
	private static final String PREFIX = "pocket_planet/";
	/**
	 * Fixed arrival used when a preset or design asks for a starter platform, so the platform is
	 * always built around this block.
	 */
	private static final BlockPos PLATFORM_ARRIVAL = new BlockPos(0, 65, 0);
	/**
	 * Where a player entered a planet from: the planet's dimension, the origin block used for
	 * nearby searches, and the exact position tried first.
	 */
	private record Visit(Identifier planet, GlobalPos origin, Vec3 exactPosition) {
		/**
		 * The field names are the saved keys, so renaming one stops older saved visits from
		 * decoding.
		 */
		static final Codec<Visit> CODEC = RecordCodecBuilder.create(i -> i.group(
				Identifier.CODEC.fieldOf("planet").forGetter(Visit::planet),
				GlobalPos.CODEC.fieldOf("origin").forGetter(Visit::origin),
				Vec3.CODEC.fieldOf("exact_position").forGetter(Visit::exactPosition)
		).apply(i, Visit::new));
	}
	/**
	 * Persistent attachment on the player, so the way back survives relogging; it is removed after
	 * each successful exit.
	 */
	private static final AttachmentType<Visit> VISIT = AttachmentRegistry.createPersistent(
			IxraVo.id("pocket_planet_visit"), Visit.CODEC);
	private PocketPlanets() {}
	public static void register() {
		// Presets come from a dynamic registry, so preset() lookups depend on the loaded data.
		DynamicRegistries.register(PocketPlanetPreset.KEY, PocketPlanetPreset.CODEC);
		PlanetUpkeep.register();
		ServerLifecycleEvents.SERVER_STARTED.register(server -> {
			// Saved planets get their levels opened at startup so a player who logged out inside
			// one finds it loaded.
			for (var entry : PocketPlanetData.get(server).entries().entrySet()) open(server, entry.getKey(), entry.getValue().preset());
		});
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
			ServerLevel level = handler.player.level();
			UUID id = planetId(level.dimension().identifier());
			if (id == null) return;
			PocketPlanetData data = PocketPlanetData.get(server);
			PocketPlanetData.Planet planet = data.planet(id);
			// A player joining inside a known planet gets the exit orb checked, and re-placed if
			// it was removed.
			if (planet != null) ensureExit(level, data, id, planet);
		});
		CommandRegistrationCallback.EVENT.register((dispatcher, access, environment) ->
				dispatcher.register(Commands.literal("pocketplanet")
						.then(Commands.literal("leave")
								.executes(context -> leave(context.getSource().getPlayerOrException()) ? 1 : 0))));
	}
	/**
	 * Only the namespace and prefix are checked here; planetId also requires a valid UUID.
	 */
	public static boolean isPlanet(Identifier dimension) {
		return "experience_works".equals(dimension.getNamespace()) && dimension.getPath().startsWith(PREFIX);
	}
	/**
	 * Non-planet levels and planets without saved data spawn normally; designed planets need their
	 * mob flag and no upkeep suspension; otherwise the preset decides, with a missing preset
	 * allowing spawns.
	 */
	public static boolean allowsMobSpawns(ServerLevel level) {
		UUID id = planetId(level.dimension().identifier());
		if (id == null) return true;
		PocketPlanetData.Planet planet = PocketPlanetData.get(level.getServer()).planet(id);
		if (planet == null) return true;
		if (planet.design().isPresent()) return planet.design().get().mobs() && !PlanetUpkeep.suspended(level);
		PocketPlanetPreset definition = preset(level.getServer(), planet.preset());
		return definition == null || definition.mobSpawns();
	}
	/**
	 * Each planet gets its own seed by XOR of the world seed with both UUID halves, e.g. world
	 * seed 5 with halves 3 and 1 gives 5^3^1 = 7; other dimensions keep the world seed.
	 */
	public static long seed(Identifier dimension, long worldSeed) {
		UUID id = planetId(dimension);
		return id == null ? worldSeed : worldSeed ^ id.getMostSignificantBits() ^ id.getLeastSignificantBits();
	}
	/**
	 * Returns null both for non-planet dimensions and for planet-prefixed paths whose suffix is
	 * not a valid UUID.
	 */
	static UUID planetId(Identifier dimension) {
		if (!isPlanet(dimension)) return null;
		try { return UUID.fromString(dimension.getPath().substring(PREFIX.length())); }
		catch (IllegalArgumentException ignored) { return null; }
	}
	static ResourceKey<Level> dimension(UUID id) { return ResourceKey.create(Registries.DIMENSION, IxraVo.id(PREFIX + id)); }
	private static PocketPlanetPreset preset(MinecraftServer server, Identifier id) {
		return server.registryAccess().lookupOrThrow(PocketPlanetPreset.KEY).getValue(id);
	}
	/**
	 * Returns the already-loaded level when there is one, and null if the preset is missing;
	 * otherwise it builds the level from the preset's stem, or from the saved design when there is
	 * one.
	 */
	private static ServerLevel open(MinecraftServer server, UUID id, Identifier presetId) {
		ResourceKey<Level> key = dimension(id);
		ServerLevel existing = server.getLevel(key);
		if (existing != null) return existing;
		PocketPlanetPreset preset = preset(server, presetId);
		if (preset == null) {
			IxraVo.LOGGER.warn("Pocket planet {} refers to missing preset {}", id, presetId);
			return null;
		}
		var storage = (PocketPlanetServerAccess) server;
		WorldData data = server.getWorldData();
		long seed = seed(key.identifier(), server.overworld().getSeed());
		PocketPlanetData.Planet saved = PocketPlanetData.get(server).planet(id);
		PlanetDesign design = saved == null ? null : saved.design().orElse(null);
		LevelStem stem = design == null ? preset.dimension() : PlanetGeneration.create(server, design);
		java.util.List<CustomSpawner> spawners = new java.util.ArrayList<>();
		ServerLevel level = new ServerLevel(server, storage.ixravo$levelExecutor(), storage.ixravo$levelStorage(),
				new DerivedLevelData(data, data.overworldData()), key, stem, false, BiomeManager.obfuscateSeed(seed), spawners, false);
		// The wandering trader spawner needs the new level's data storage, so the spawners are
		// added to the list only after the level exists.
		if (preset.overworldSpawners() && (design == null || design.mobs())) spawners.addAll(java.util.List.of(
				new PhantomSpawner(), new PatrolSpawner(), new CatSpawner(), new VillageSiege(),
				new WanderingTraderSpawner(level.getDataStorage())));
		level.getWorldBorder().setAbsoluteMaxSize(server.getAbsoluteMaxWorldSize());
		server.getPlayerList().addWorldborderListener(level);
		// The level is put straight into the server's level map through the accessor, then the
		// load event is fired so other listeners handle it like any loaded level.
		storage.ixravo$levels().put(key, level);
		ServerLevelEvents.LOAD.invoker().onLevelLoad(server, level);
		return level;
	}
	public static boolean travel(ServerPlayer player, ItemStack stack) {
		return isPlanet(player.level().dimension().identifier()) ? leave(player) : enter(player, stack);
	}

	/**
	 * An unbound stack gets a fresh random UUID, and the stack is bound only after the level has
	 * opened, so a failed first entry leaves the item unbound.
	 */
	public static boolean enter(ServerPlayer player, ItemStack stack) {
		MinecraftServer server = player.level().getServer();
		PocketPlanetData data = PocketPlanetData.get(server);
		UUID id = PocketPlanetItem.boundId(stack);
		Identifier requested = ((PocketPlanetItem) stack.getItem()).preset(stack);
		if (id == null) id = UUID.randomUUID();
		if (player.level().dimension().equals(dimension(id))) return error(player, "already_inside");
		PocketPlanetData.Planet planet = data.planet(id);
		boolean firstVisit = planet == null;
		if (firstVisit) {
			PlanetDesign design = PlanetDesign.read(stack);
			// A first visit with a design is refused if custom planets are disabled, or if the
			// design reports invalid text, which is shown to the player as is.
			if (design != null && !GameplayConfig.feature("custom_pocket_planets")) return error(player, "unavailable");
			if (design != null && !design.invalid().isEmpty()) {
				player.sendOverlayMessage(Component.literal(design.invalid()));
				return false;
			}
			planet = new PocketPlanetData.Planet(requested, Optional.empty(), Optional.empty(),
					Optional.ofNullable(design), PlanetUpkeep.crystalOwner(stack));
		}
		// A design naming a biome absent from the biome registry blocks entry; an empty biome
		// string skips this check.
		if (planet.design().filter(design -> !design.biome().isEmpty() && server.registryAccess().lookupOrThrow(
				Registries.BIOME).getValue(Identifier.parse(design.biome())) == null).isPresent()) {
			return error(player, "unavailable");
		}
		// Upkeep must allow entry before the planet is resumed or saved.
		if (!PlanetUpkeep.canEnter(player, planet, id)) return false;
		PlanetUpkeep.resume(server, id);
		if (firstVisit) data.put(id, planet);
		PocketPlanetPreset definition = preset(server, planet.preset());
		if (definition == null) return error(player, "unavailable");
		ServerLevel destination = open(server, id, planet.preset());
		if (destination == null) return error(player, "unavailable");
		if (firstVisit) {
			data.put(id, planet);
			PocketPlanetItem.bind(stack, id);
		}
		// The first arrival is found once and saved; a design of shape 2 forces the starter
		// platform just as the preset flag does.
		BlockPos arrival = planet.arrival().orElse(null);
		if (arrival == null) {
			arrival = initialArrival(destination, player, definition.starterPlatform() || planet.design().map(design -> design.shape() == 2).orElse(false));
			if (arrival == null) return error(player, "unsafe");
			planet = planet.arrival(arrival);
			data.put(id, planet);
		}
		// Fallback order: the saved arrival or a block near it, then a surface column nearby, then
		// a rebuilt platform at the arrival, and finally a fresh initial arrival that replaces the
		// saved one.
		Vec3 target = safeNear(destination, player, arrival, Vec3.atBottomCenterOf(arrival));
		if (target == null) target = surfaceNear(destination, player, arrival);
		if (target == null && platform(destination, player, arrival) != null) target = Vec3.atBottomCenterOf(arrival);
		if (target == null) {
			BlockPos replacement = initialArrival(destination, player, definition.starterPlatform());
			if (replacement == null) return error(player, "unsafe");
			planet = planet.arrival(replacement);
			data.put(id, planet);
			target = Vec3.atBottomCenterOf(replacement);
		}
		ensureExit(destination, data, id, planet);
		// The origin is captured before teleporting, since the player's level and position change
		// afterwards.
		Visit visit = new Visit(destination.dimension().identifier(),
				GlobalPos.of(player.level().dimension(), player.blockPosition()), player.position());
		if (!teleport(player, destination, target)) return error(player, "unavailable");
		player.setAttached(VISIT, visit);
		return true;
	}
	/**
	 * The recorded visit is used only when it belongs to the current planet; otherwise, or if no
	 * safe spot is found, the player is sent to the overworld spawn.
	 */
	private static boolean leave(ServerPlayer player) {
		Identifier current = player.level().dimension().identifier();
		if (!isPlanet(current)) return error(player, "not_inside");
		MinecraftServer server = player.level().getServer();
		Visit visit = player.getAttached(VISIT);
		if (visit != null && current.equals(visit.planet())) {
			ServerLevel destination = server.getLevel(visit.origin().dimension());
			if (destination != null) {
				Vec3 target = safeNear(destination, player, visit.origin().pos(), visit.exactPosition());
				if (target == null) target = surfaceNear(destination, player, visit.origin().pos());
				if (target != null && teleport(player, destination, target)) {
					player.removeAttached(VISIT);
					return true;
				}
			}
		}
		return returnToOverworldSpawn(player);
	}
	/**
	 * A bed-based respawn point outside any planet is tried first, and only if the bed block is
	 * still there, the respawn lands in that same level, and the spot is standable.
	 */
	public static boolean emergencyExit(ServerPlayer player) {
		if (!isPlanet(player.level().dimension().identifier())) return error(player, "not_inside");
		ServerPlayer.RespawnConfig respawn = player.getRespawnConfig();
		if (respawn != null && !isPlanet(respawn.respawnData().dimension().identifier())) {
			ServerLevel destination = player.level().getServer().getLevel(respawn.respawnData().dimension());
			BlockPos bed = respawn.respawnData().pos();
			if (destination != null && destination.getBlockState(bed).is(BlockTags.BEDS)) {
				var transition = player.findRespawnPositionAndUseSpawnBlock(false, TeleportTransition.DO_NOTHING);
				if (!transition.missingRespawnBlock() && transition.newLevel() == destination
						&& SafeTeleport.canStand(destination, player, transition.position())
						&& teleport(player, destination, transition.position())) {
					player.removeAttached(VISIT);
					player.sendOverlayMessage(Component.translatable("item.experience_works.pocket_planet.bed_return"));
					return true;
				}
			}
		}
		return returnToOverworldSpawn(player);
	}
	/**
	 * Lands on the surface near the overworld spawn; if no column is standable the player stays
	 * put and sees the unsafe message.
	 */
	private static boolean returnToOverworldSpawn(ServerPlayer player) {
		ServerLevel overworld = player.level().getServer().overworld();
		BlockPos spawn = overworld.getRespawnData().pos();
		Vec3 target = surfaceNear(overworld, player, spawn);
		if (target != null && teleport(player, overworld, target)) {
			player.removeAttached(VISIT);
			player.sendOverlayMessage(Component.translatable("item.experience_works.pocket_planet.spawn_return"));
			return true;
		}
		return error(player, "unsafe");
	}
	/**
	 * Nothing happens until an arrival exists, or while the recorded exit still holds the orb
	 * block.
	 */
	private static void ensureExit(ServerLevel level, PocketPlanetData data, UUID id, PocketPlanetData.Planet planet) {
		BlockPos arrival = planet.arrival().orElse(null);
		if (arrival == null) return;
		Block exit = ModBlocks.POCKET_PLANET_EXIT_ORB;
		if (planet.exit().filter(pos -> level.getBlockState(pos).is(exit)).isPresent()) return;
		BlockPos fallback = null;
		// Scans within Manhattan distance 5 of the arrival, skipping the arrival itself and any
		// blocked spot. The first air block on a sturdy floor wins; without one, the first air
		// block at arrival height is used even if it has nothing beneath it.
		for (BlockPos pos : BlockPos.withinManhattan(arrival, 5)) {
			if (pos.equals(arrival) || !level.isInsideBuildHeight(pos) || !level.getWorldBorder().isWithinBounds(pos)
					|| !level.getBlockState(pos).isAir()) continue;
			if (fallback == null && pos.getY() == arrival.getY()) fallback = pos.immutable();
			BlockPos support = pos.below();
			if (!level.getBlockState(support).isFaceSturdy(level, support, Direction.UP)) continue;
			fallback = pos.immutable();
			break;
		}
		// The new exit is saved only if the block was actually placed.
		if (fallback != null && level.setBlock(fallback, exit.defaultBlockState(), 3)) data.put(id, planet.exit(fallback));
	}
	/**
	 * Without a platform, it tries the generator's spawn chunk (the noise origin, or chunk 0,0 for
	 * other generators), then nearby surface columns, then a platform just above the terrain.
	 */
	private static BlockPos initialArrival(ServerLevel level, ServerPlayer player, boolean platform) {
		if (platform) return platform(level, player, PLATFORM_ARRIVAL);
		var chunkSource = level.getChunkSource();
		ChunkGenerator generator = chunkSource.getGenerator();
		ChunkPos origin = generator instanceof NoiseBasedChunkGenerator noise
				? noise.getOrigin(chunkSource.randomState()) : new ChunkPos(0, 0);
		BlockPos spawn = PlayerSpawnFinder.getSpawnPosInChunk(level, origin);
		if (spawn != null && SafeTeleport.canStand(level, player, Vec3.atBottomCenterOf(spawn))) return spawn;
		BlockPos center = origin.getMiddleBlockPosition(0);
		Vec3 nearby = surfaceNear(level, player, center);
		if (nearby != null) return BlockPos.containing(nearby);
		int surface = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, center.getX(), center.getZ());
		// Takes the highest of surface+2, sea level+2 and minimum Y+2, capped at max Y-5; e.g.
		// surface 70, sea 63, min -64 gives 72.
		int y = Math.max(Math.max(surface + 2, level.getSeaLevel() + 2), level.getMinY() + 2);
		return platform(level, player, center.atY(Math.min(y, level.getMaxY() - 5)));
	}
	/**
	 * Returns the arrival only if the player can stand there after building, and null if the 5x5
	 * room from floor to ceiling would leave build height or the arrival is outside the border.
	 */
	private static BlockPos platform(ServerLevel level, ServerPlayer player, BlockPos arrival) {
		if (!level.isInsideBuildHeight(arrival.above()) || !level.isInsideBuildHeight(arrival.below())
				|| !level.getWorldBorder().isWithinBounds(arrival)) return null;
		if (!level.isInsideBuildHeight(arrival.above(3))) return null;
		boolean shelter = false;
		// Any non-air block in the 5x5 space from arrival height up three blocks marks the spot as
		// needing a full room.
		for (BlockPos pos : BlockPos.betweenClosed(arrival.offset(-2, 0, -2), arrival.offset(2, 3, 2))) {
			if (!level.getBlockState(pos).isAir()) {
				shelter = true;
				break;
			}
		}
		// Open ground only gets a floor; an obstructed spot is hollowed into a closed room.
		for (BlockPos pos : BlockPos.betweenClosed(arrival.offset(-2, -1, -2), arrival.offset(2, 3, 2))) {
			// The shell is the floor layer, the ceiling layer and the outer ring; the 3x3x3
			// interior is always set to air, and the floor is always cobblestone.
			boolean shell = pos.getY() == arrival.getY() - 1 || pos.getY() == arrival.getY() + 3
					|| Math.abs(pos.getX() - arrival.getX()) == 2 || Math.abs(pos.getZ() - arrival.getZ()) == 2;
			if (!shell || shelter || pos.getY() < arrival.getY())
				level.setBlock(pos, (shell ? Blocks.COBBLESTONE : Blocks.AIR).defaultBlockState(), 3);
		}
		// The light replaces the centre of the ceiling, which only exists when a room was built.
		if (shelter) level.setBlock(arrival.above(3), Blocks.SEA_LANTERN.defaultBlockState(), 3);
		return SafeTeleport.canStand(level, player, Vec3.atBottomCenterOf(arrival)) ? arrival : null;
	}
	/**
	 * Tries the exact position first, then the bottom centre of each block within Manhattan
	 * distance 4, in BlockPos.withinManhattan order.
	 */
	private static Vec3 safeNear(ServerLevel level, ServerPlayer player, BlockPos pos, Vec3 exact) {
		if (SafeTeleport.canStand(level, player, exact)) return exact;
		for (BlockPos next : BlockPos.withinManhattan(pos, 4)) {
			Vec3 candidate = Vec3.atBottomCenterOf(next);
			if (SafeTeleport.canStand(level, player, candidate)) return candidate;
		}
		return null;
	}
	private static Vec3 surfaceNear(ServerLevel level, ServerPlayer player, BlockPos origin) {
		// Tests the start column, then rings of radius 8, 24, 48 and 80 at eight columns each
		// (corners and edge midpoints, as the step equals the radius), so at most 33 columns are
		// checked.
		for (int radius : new int[] {0, 8, 24, 48, 80}) for (int dx = -radius; dx <= radius; dx += Math.max(1, radius))
			for (int dz = -radius; dz <= radius; dz += Math.max(1, radius)) {
				if (radius > 0 && dx == 0 && dz == 0) continue;
				BlockPos column = origin.offset(dx, 0, dz);
				if (!level.getWorldBorder().isWithinBounds(column)) continue;
				// The chunk is loaded first so the heightmap read reflects generated terrain.
				level.getChunk(column);
				BlockPos top = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, column);
				Vec3 candidate = Vec3.atBottomCenterOf(top);
				if (SafeTeleport.canStand(level, player, candidate)) return candidate;
			}
		return null;
	}
	private static boolean teleport(ServerPlayer player, ServerLevel destination, Vec3 feet) {
		// The empty relative set makes all coordinates absolute, and the player's rotation is
		// kept.
		return player.teleportTo(destination, feet.x, feet.y, feet.z, Set.of(),
				player.getYRot(), player.getXRot(), true);
	}
	/**
	 * Always returns false, so callers can report and fail in one return.
	 */
	private static boolean error(ServerPlayer player, String message) {
		player.sendOverlayMessage(Component.translatable("item.experience_works.pocket_planet." + message));
		return false;
	}
}
