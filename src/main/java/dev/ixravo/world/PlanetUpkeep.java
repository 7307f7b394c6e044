/*
 * Bills designed pocket planets for upkeep and suspends those whose owners cannot pay. Once per
 * second, `tick` walks every saved planet that is occupied or ticket-loaded, prices it from its
 * loaded chunk count with `cost`, and either charges the owner through `PlayerMirrors` or counts
 * unpaid time toward the grace limit. When that limit runs out, players inside are evacuated. The
 * per-planet `State` (unpaid ticks, suspended flag) is held only in memory, keyed by server.
 * `status` and `canEnter` read that state and the same affordability check, and `rebind` rewrites
 * the owner stored in `PocketPlanetData`.
 */
package dev.ixravo.world;

import dev.ixravo.GameplayConfig;
import dev.ixravo.ModItems;
import dev.ixravo.item.PocketPlanetItem;
import dev.ixravo.network.PlayerMirrors;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.saveddata.WeatherData;

public final class PlanetUpkeep {
    /**
     * Keyed weakly by server so a discarded server's states can be collected; `register` also
     * removes the entry when a server stops, so suspension and unpaid time never survive a
     * restart.
     */
    private static final Map<MinecraftServer, Map<UUID, State>> STATES = new WeakHashMap<>();

    private static final class State {
        /**
         * Accumulates in steps of 20 per failed billing pass and resets to 0 on any successful
         * one.
         */
        int unpaidTicks;
        boolean suspended;
    }

    private PlanetUpkeep() {}

    /**
     * Returns the first non-empty stack in the planet's container component, or `ItemStack.EMPTY`
     * when there is none.
     */
    public static ItemStack crystal(ItemStack planet) {
        return planet.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY)
            .nonEmptyItemCopyStream().findFirst().orElse(ItemStack.EMPTY);
    }

    /**
     * Stores exactly one item: a non-empty crystal is copied with count 1, and an empty one is
     * stored as a count-0 copy.
     */
    public static void crystal(ItemStack planet, ItemStack crystal) {
        planet.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(crystal.copyWithCount(crystal.isEmpty() ? 0 : 1))));
    }

    /**
     * Empty unless the slotted crystal is a power crystal whose custom data holds an "Owner" UUID.
     */
    static Optional<UUID> crystalOwner(ItemStack planet) {
        ItemStack crystal = crystal(planet);
        if (!crystal.is(ModItems.POWER_CRYSTAL)) return Optional.empty();
        return crystal.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
            .copyTag().read("Owner", UUIDUtil.CODEC);
    }

    /**
     * Creates the server map and the state on first access, so even read-only callers such as
     * `suspended` add entries.
     */
    private static State state(MinecraftServer server, UUID id) {
        return STATES.computeIfAbsent(server, s -> new HashMap<>()).computeIfAbsent(id, k -> new State());
    }

    /**
     * Non-planet dimensions have no planet id and are never suspended.
     */
    public static boolean suspended(ServerLevel level) {
        UUID id = PocketPlanets.planetId(level.dimension().identifier());
        return id != null && state(level.getServer(), id).suspended;
    }

    static void resume(MinecraftServer server, UUID id) {
        State s = state(server, id);
        s.suspended = false; s.unpaidTicks = 0;
    }

    /**
     * Returns 0 for an unbound item or when the planet's dimension is not currently loaded.
     */
    public static int loadedChunks(MinecraftServer server, ItemStack planet) {
        UUID id = PocketPlanetItem.boundId(planet);
        ServerLevel level = id == null ? null : server.getLevel(PocketPlanets.dimension(id));
        return level == null ? 0 : level.getChunkSource().getLoadedChunksCount();
    }

    /**
     * Status codes as computed here: 0 means unbound or unknown, 1 means undesigned or affordable
     * now, 2 means designed but not affordable, and 3 means suspended. Suspension is checked
     * before affordability, so a suspended planet reports 3 even if the owner could now pay.
     */
    public static int status(MinecraftServer server, ItemStack planet) {
        UUID id = PocketPlanetItem.boundId(planet);
        if (id == null) return 0;
        PocketPlanetData.Planet saved = PocketPlanetData.get(server).planet(id);
        if (saved == null) return 0;
        PlanetDesign d = saved.design().orElse(null);
        if (d == null) return 1;
        if (state(server, id).suspended) return 3;
        return canAfford(server, saved, d) ? 1 : 2;
    }

    /**
     * A design with neither a level requirement nor a per-second rate is always affordable.
     * Otherwise the check prices a single chunk, which is the minimum one-unit charge.
     */
    private static boolean canAfford(MinecraftServer server, PocketPlanetData.Planet planet, PlanetDesign d) {
        return d.price().level() == 0 && d.price().xpPerSecond() == 0
            || affordable(server, planet.owner().orElse(null), d, cost(d, 1));
    }

    public static int chunksPerUnit() {
        return GameplayConfig.integer("planet.chunks_per_billing_unit", 64, 1, 65536);
    }

    public static int graceTicks() {
        return GameplayConfig.integer("planet.power_failure_grace_ticks", 200, 20, 72000);
    }

    /** Per-second charge: the design's XP rate times the number of started chunk units (at least one). */
    public static int cost(PlanetDesign design, int chunks) {
        // The unit count is a ceiling division clamped to at least 1. With the default 64 chunks
        // per unit and 100 loaded chunks, (100+63)/64 = 2 units, so a rate of 5 costs 10. With 0
        // chunks the count is still 1. The product is computed in long and capped at
        // `Integer.MAX_VALUE`.
        return (int)Math.min(Integer.MAX_VALUE, design.price().xpPerSecond()
            * Math.max(1L, ((long)chunks + chunksPerUnit() - 1L) / chunksPerUnit()));
    }

    /**
     * Converts an experience level to the total XP points needed to reach it, using the standard
     * three-band formula. For example, level 16 gives 16*22 = 352, and level 30 gives
     * (4500-2430+720)/2 = 1395.
     */
    private static long levelPoints(int level) {
        long l = level;
        return l <= 16L ? l * (l + 6L)
            : l <= 31L ? (5L * l * l - 81L * l + 720L) / 2L
            : (9L * l * l - 325L * l + 4440L) / 2L;
    }

    /**
     * The owner must keep the design's level after paying. With a level-30 design (1395 points),
     * 1400 available and a cost of 10, 1390 < 1395, so the check fails. It is also false when
     * power crystals are disabled or the planet has no owner.
     */
    private static boolean affordable(MinecraftServer server, UUID owner, PlanetDesign d, int cost) {
        return GameplayConfig.content(ModItems.POWER_CRYSTAL) && owner != null
            && PlayerMirrors.available(server, owner) - cost >= levelPoints(d.price().level());
    }

    /** A priced planet can only be entered while its owner can afford the upkeep. */
    static boolean canEnter(ServerPlayer visitor, PocketPlanetData.Planet planet, UUID id) {
        if (planet.design().isEmpty()) return true;
        PlanetDesign d = planet.design().get();
        // Designed planets are closed entirely while the custom-planet feature is off.
        if (!GameplayConfig.feature("custom_pocket_planets")) return false;
        if (d.price().xpPerSecond() == 0 && d.price().level() == 0) return true;
        ServerPlayer owner = planet.owner()
            .map(visitor.level().getServer().getPlayerList()::getPlayer).orElse(null);
        ServerLevel level = visitor.level().getServer().getLevel(PocketPlanets.dimension(id));
        // When the dimension is not loaded, the planet is priced as a single chunk, which is the
        // minimum one-unit charge.
        if (GameplayConfig.feature("custom_pocket_planets") && affordable(visitor.level().getServer(),
            planet.owner().orElse(null), d,
            cost(d, level == null ? 1 : level.getChunkSource().getLoadedChunksCount()))) {
            return true;
        }
        visitor.sendOverlayMessage(Component.literal("Planet suspended: its owner or authorised mirror must maintain level "
            + d.price().level() + " and have spare XP for upkeep."));
        return false;
    }

    /** Binds a designed planet to the crystal's owner; only allowed when the player owns it or it has no owner. */
    public static boolean rebind(ServerPlayer player, ItemStack planet, ItemStack crystal) {
        UUID id = PocketPlanetItem.boundId(planet);
        // An unbound item has nothing to rebind and counts as success.
        if (id == null) return true;
        PocketPlanetData data = PocketPlanetData.get(player.level().getServer());
        PocketPlanetData.Planet saved = data.planet(id);
        // Refuses planets with no record or no design, and any planet already owned by another
        // player. Unowned planets may be claimed.
        if (saved == null || saved.design().isEmpty() || saved.owner().filter(owner -> !owner.equals(player.getUUID())).isPresent()) return false;
        // A non-crystal or a crystal without an "Owner" tag yields an empty owner, which clears
        // the existing one.
        data.put(id, saved.owner(crystalOwnerWith(crystal)));
        return true;
    }

    private static Optional<UUID> crystalOwnerWith(ItemStack crystal) {
        return crystal.is(ModItems.POWER_CRYSTAL)
            ? crystal.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().read("Owner", UUIDUtil.CODEC)
            : Optional.empty();
    }

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(PlanetUpkeep::tick);
        ServerLifecycleEvents.SERVER_STOPPED.register(STATES::remove);
    }

    private static void tick(MinecraftServer server) {
        // Runs once every 20 server ticks, which is why unpaid time grows in steps of 20 and
        // `cost` is a per-second charge.
        if (server.getTickCount() % 20 != 0) return;
        for (var entry : PocketPlanetData.get(server).entries().entrySet()) {
            UUID id = entry.getKey(); PocketPlanetData.Planet planet = entry.getValue();
            if (planet.design().isEmpty()) continue;
            PlanetDesign d = planet.design().get();
            ServerLevel level = server.getLevel(PocketPlanets.dimension(id));
            if (level == null) continue;
            var status = state(server, id);
            // Unvisited planets without active chunk tickets are skipped entirely: they are
            // neither billed nor counted as unpaid, and their weather is not adjusted.
            boolean loaded = !level.players().isEmpty() || level.getChunkSource().hasActiveTickets();
            if (!loaded) continue;
            int amount = cost(d, level.getChunkSource().getLoadedChunksCount());
            ServerPlayer owner = planet.owner().map(server.getPlayerList()::getPlayer).orElse(null);
            // `amount` is 0 only when the XP rate is 0, because the unit count is at least 1.
            boolean free = d.price().level() == 0 && amount == 0;
            if (GameplayConfig.feature("custom_pocket_planets") && (free || affordable(server, planet.owner().orElse(null), d, amount))) {
                if (!free) PlayerMirrors.charge(server, planet.owner().orElse(null), amount);
                // One successful payment clears both the unpaid time and any suspension.
                status.unpaidTicks = 0; status.suspended = false;
            } else {
                status.unpaidTicks += 20;
                for (ServerPlayer player : List.copyOf(level.players())) {
                    // Seconds remaining, rounded up. With the default grace of 200 ticks, the
                    // first failure (unpaid 20) shows (180+19)/20 = 9, and at unpaid 200 the value
                    // reaches 0, which triggers evacuation.
                    int left = Math.max(0, (graceTicks() - status.unpaidTicks + 19) / 20);
                    player.sendOverlayMessage(Component.literal("Planet power failure: safe return in " + left + "s"));
                    // Falls back to a manual rescue only when `emergencyExit` returns false.
                    if (left == 0 && !PocketPlanets.emergencyExit(player)) {
                        ServerLevel overworld = server.overworld();
                        BlockPos spawn = overworld.getRespawnData().pos();
                        BlockPos platform = spawn.above(8);
                        // Clears a 5x5 space three blocks high, 8 blocks above the overworld
                        // spawn, and lays a cobblestone floor on the layer just below it, so the
                        // arriving player lands on solid ground.
                        for (BlockPos pos : BlockPos.betweenClosed(platform.offset(-2, -1, -2), platform.offset(2, 2, 2))) {
                            overworld.setBlock(pos, pos.getY() < platform.getY() ? Blocks.COBBLESTONE.defaultBlockState() : Blocks.AIR.defaultBlockState(), 3);
                        }
                        player.teleportTo(overworld, platform.getX() + 0.5, platform.getY(), platform.getZ() + 0.5, Set.of(), player.getYRot(), player.getXRot(), true);
                    }
                }
                // Suspension turns on only once the full grace period has passed without payment.
                // Until then, entry checks that read `suspended` still see the planet as active.
                status.suspended = status.unpaidTicks >= graceTicks();
            }
            // A weather value of 0 leaves the planet's weather alone. A value of 1 forces a long
            // clear spell, and 2 forces rain with thunder. Every timer is refreshed to 6000 on
            // each pass, so the forced weather never expires while the planet stays loaded.
            if (d.weather() != 0) {
                WeatherData weather = level.getWeatherData();
                weather.setClearWeatherTime(d.weather() == 1 ? 6000 : 0);
                weather.setRainTime(6000); weather.setThunderTime(6000);
                weather.setRaining(d.weather() == 2); weather.setThundering(d.weather() == 2);
            }
        }
    }
}
