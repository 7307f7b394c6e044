/*
 * Locates a chosen biome around the holder and points the compass there. Using it on the server
 * sends the client the biome ids the dimension's generator can produce. The client replies with a
 * Request naming one, and start validates it into a per-player Job. An end-of-tick handler
 * advances all jobs under a shared time and sample budget, testing expanding square rings around
 * the start at several heights. A match writes a lodestone target and the biome name into the held
 * stack, and inventoryTick then shows direction and distance once per second. JOBS and NEXT are
 * per-player maps cleared on server stop.
 */
package dev.ixravo.item;

import dev.ixravo.IxraVo;
import dev.ixravo.GameplayConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.stream.IntStream;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.QuartPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.BiomeResolver;

/** Locates one target biome along a held-item session using bounded time slices. */
public final class ExplorersCompassItem extends Item {

    /**
     * Greatest horizontal distance from the start, in blocks, that the search samples, read from
     * configuration.
     */
    public static final int RADIUS = GameplayConfig.integer("explorers_compass.radius", 4_096, 256, 8_192);

    /**
     * Spacing in blocks between sampled columns; ring n lies n × STEP blocks out on each axis.
     */
    public static final int STEP = GameplayConfig.integer("explorers_compass.sample_spacing", 64, 16, 128);

    /**
     * Game-time ticks from accepting one search until another may start.
     */
    public static final int COOLDOWN = GameplayConfig.integer("explorers_compass.cooldown_ticks", 1_200, 20, 12_000);

    /**
     * At most one active search per player; weak keys let entries go with the player object.
     */
    private static final Map<ServerPlayer, Job> JOBS = new WeakHashMap<>();

    /**
     * Game time at which each player may start the next search.
     */
    private static final Map<ServerPlayer, Long> NEXT = new WeakHashMap<>();

    public ExplorersCompassItem(Item.Properties properties) {
        super(properties);
    }

    public static void register() {
        PayloadTypeRegistry.serverboundPlay().register(Request.TYPE, Request.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(Report.TYPE, Report.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(Request.TYPE, (payload, context) -> start(context.player(), payload));
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Shared per tick across all players: about 1.5 ms of wall time and 256 biome samples.
            var deadline = System.nanoTime() + 1_500_000L;
            var budget = 256;
            // Iterates over a copy so removals below don't disturb the loop; the shuffle keeps the
            // same player from always going first when the budget runs short.
            var jobs = new ArrayList<>(JOBS.entrySet());
            Collections.shuffle(jobs);
            for (var entry : jobs) {
                var player = entry.getKey();
                var job = entry.getValue();
                // The stack check is by identity, so moving, swapping or replacing the held stack
                // ends the search, as do death, disconnect, a dimension change or disabled
                // content.
                if (player.hasDisconnected()
                        || !player.isAlive()
                        || player.level() != job.level
                        || player.getItemInHand(job.hand) != job.stack
                        || !GameplayConfig.content(job.stack)) {
                    JOBS.remove(player);
                    continue;
                }
                // Share from the remaining budget over the total job count: three jobs each using
                // their full share get 85, then 171/3 = 57, then 114/3 = 38; a share never drops
                // below 1 while budget remains.
                var fair = Math.max(1, budget / Math.max(1, jobs.size()));
                // Each step is one sample; the loop stops at the share, an empty budget, or the
                // deadline.
                for (var steps = 0; steps < fair && budget-- > 0 && System.nanoTime() < deadline; steps++) {
                    if (job.advance()) {
                        JOBS.remove(player);
                        if (job.found != null) {
                            // An untracked lodestone target makes the compass point at the match;
                            // the biome id is stored beside it in custom data.
                            job.stack.set(DataComponents.LODESTONE_TRACKER, new LodestoneTracker(
                                    Optional.of(GlobalPos.of(job.level.dimension(), job.found)), false));
                            CustomData.update(DataComponents.CUSTOM_DATA, job.stack, tag -> tag.putString("ExplorerBiome", job.biome));
                            // Distance is measured in 3D from the start position, so a match 300
                            // east and 400 south at the same height reports 500.
                            report(player, "Found " + job.biome + " · " + Math.round(Math.sqrt(job.found.distSqr(job.origin))) + " blocks away", job.hand == InteractionHand.OFF_HAND);
                        } else {
                            report(player, "No sampled match within " + RADIUS + " blocks. Try again elsewhere.", job.hand == InteractionHand.OFF_HAND);
                        }
                        break;
                    }
                }
            }
        });
        // Clearing on stop keeps jobs and cooldowns from outliving the server.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> { JOBS.clear(); NEXT.clear(); });
    }

    @Override
    public InteractionResult use(Level world, Player player, InteractionHand hand) {
        // FAIL leaves the use unperformed when this content is disabled.
        if (!GameplayConfig.content(player.getItemInHand(hand))) {
            return InteractionResult.FAIL;
        }
        if (player instanceof ServerPlayer serverPlayer) {
            // Sorted, newline-joined ids of every biome the dimension's source can produce;
            // holders without a key are dropped.
            var biomes = serverPlayer.level().getChunkSource().getGenerator().getBiomeSource().possibleBiomes().stream()
                    .map(holder -> holder.unwrapKey()
                            .map(key -> key.identifier().toString())
                            .orElse(""))
                    .filter(identifier -> !identifier.isEmpty())
                    .sorted()
                    .reduce((left, right) -> left + "\n" + right)
                    .orElse("");
            // Cut to 32,000 characters and then back to the last newline, so no partial id is sent
            // and the text stays under the codec's 32,767 limit.
            if (biomes.length() > 32_000) {
                biomes = biomes.substring(0, 32_000).replaceFirst("\\n[^\\n]*$", "");
            }
            // Sent only if the client registered the channel; the use still succeeds either way.
            if (ServerPlayNetworking.canSend(serverPlayer, Report.TYPE)) {
                ServerPlayNetworking.send(serverPlayer, new Report(biomes, "Select a biome in this dimension. Keep the compass held while searching.", hand == InteractionHand.OFF_HAND));
            }
        }
        return InteractionResult.SUCCESS;
    }

    private static void start(ServerPlayer player, Request request) {
        // The hand comes from the client, so the stack in it is checked again on the server.
        var hand = request.offhand ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        var stack = player.getItemInHand(hand);
        if (!(stack.getItem() instanceof ExplorersCompassItem) || !GameplayConfig.content(stack) || player.isSpectator() || !player.isAlive()) {
            return;
        }
        // Handled before the busy and cooldown checks, so a cancel is always honored while holding
        // the compass; it does not reset the cooldown.
        if (request.biome.equals("cancel")) {
            JOBS.remove(player);
            report(player, "Search cancelled.", request.offhand);
            return;
        }
        // A second request while one runs is refused, not queued.
        if (JOBS.containsKey(player)) {
            report(player, "Already searching. Keep this compass held, or cancel.", request.offhand);
            return;
        }
        var tick = player.level().getGameTime();
        if (tick < NEXT.getOrDefault(player, 0L)) {
            // Remaining seconds round up: 25 ticks left gives (25 + 19) / 20 = 2.
            report(player, "Search available in " + ((NEXT.get(player) - tick + 19L) / 20L) + " seconds.", request.offhand);
            return;
        }
        // An id that cannot be parsed is ignored without any reply.
        var biome = Identifier.tryParse(request.biome);
        if (biome == null) {
            return;
        }
        var source = player.level().getChunkSource().getGenerator().getBiomeSource();
        // Only biomes this dimension's generator can produce are searched.
        if (source.possibleBiomes().stream().noneMatch(holder -> holder.unwrapKey()
                .map(key -> key.identifier().equals(biome))
                .orElse(false))) {
            report(player, "This biome is unavailable in this dimension.", request.offhand);
            return;
        }
        // The cooldown starts when a search is accepted, whatever its outcome; the old target is
        // removed so the compass does not point at a stale match during the search.
        NEXT.put(player, tick + COOLDOWN);
        stack.remove(DataComponents.LODESTONE_TRACKER);
        JOBS.put(player, new Job(player, stack, hand, biome.toString()));
        report(player, "Searching for " + biome + "…", request.offhand);
    }

    /**
     * Sends the status with an empty catalog to clients that have the channel, and always as an
     * overlay message.
     */
    private static void report(ServerPlayer player, String status, boolean offhand) {
        if (ServerPlayNetworking.canSend(player, Report.TYPE)) {
            ServerPlayNetworking.send(player, new Report("", status, offhand));
        }
        player.sendOverlayMessage(Component.literal(status));
    }

    /**
     * Runs only while the stack is in either hand and only on every 20th game tick.
     */
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, EquipmentSlot slot) {
        if (!(entity instanceof ServerPlayer player)
                || (player.getMainHandItem() != stack && player.getOffhandItem() != stack)
                || level.getGameTime() % 20 != 0) {
            return;
        }
        var tracker = stack.get(DataComponents.LODESTONE_TRACKER);
        if (tracker == null || tracker.target().isEmpty()) {
            return;
        }
        var target = tracker.target().get();
        if (!target.dimension().equals(level.dimension())) {
            player.sendOverlayMessage(Component.literal("Biome target is in another dimension."));
            return;
        }
        var pos = target.pos();
        var dx = pos.getX() - player.getX();
        var dz = pos.getZ() - player.getZ();
        var directions = new String[] {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
        // atan2(dx, −dz) measures the angle clockwise from north (−Z) toward east (+X), rounded to
        // the nearest 45° sector; dx = 100, dz = −100 gives π/4 → 1 → "NE", and dx = −100, dz = 0
        // gives −2 → 6 → "W"; anything closer than 16 blocks shows "Nearby".
        var direction = Math.hypot(dx, dz) < 16 ? "Nearby"
                : directions[Math.floorMod((int) Math.round(Math.atan2(dx, -dz) / (Math.PI / 4)), 8)];
        player.sendOverlayMessage(Component.literal("Biome · " + direction + " · "
                + Math.round(Math.hypot(dx, dz)) + " blocks · X " + pos.getX() + " Z " + pos.getZ()));
    }

    /**
     * One player's search; ring, index and height form a cursor that advance moves one sample at a
     * time.
     */
    private static final class Job {
        final ServerLevel level;
        final ItemStack stack;
        final InteractionHand hand;
        final BlockPos origin;
        final String biome;
        final BiomeResolver resolver;
        /**
         * Candidate Y levels: the player's own height first, then fixed levels and 16 above the
         * world floor, clamped into the world and deduplicated.
         */
        final int[] heights;
        int ring;
        int index;
        int height;
        /**
         * Null until a sample matches.
         */
        BlockPos found;

        Job(ServerPlayer player, ItemStack stack, InteractionHand hand, String biome) {
            this.level = player.level();
            this.stack = stack;
            this.hand = hand;
            this.origin = player.blockPosition();
            this.biome = biome;
            // An uncached resolver over the generator's biome source with the level's random
            // state, so positions are evaluated from noise and need not be loaded.
            this.resolver = level.getChunkSource().getGenerator().getBiomeSource()
                    .createUncachedResolver(level.getChunkSource().randomState());
            heights = IntStream.of(origin.getY(), 64, 128, 192, 32, 0, -32, level.getMinY() + 16)
                    .map(y -> Math.clamp(y, level.getMinY(), level.getMaxY() - 1))
                    .distinct()
                    .toArray();
        }

        /**
         * Returns true when the search is over, with found set on a match or null once rings pass
         * RADIUS; otherwise it takes exactly one sample.
         */
        boolean advance() {
            // With RADIUS 4096 and STEP 64, ring 64 is the last one sampled.
            if (ring * STEP > RADIUS) {
                return true;
            }
            int x;
            int z;
            if (ring == 0) {
                x = 0;
                z = 0;
            } else {
                // Ring r has 8r cells, walked as four sides of 2r: side 0 goes east along z = −r,
                // side 1 south along x = r, side 2 west along z = r, side 3 north along x = −r;
                // ring 1, index 3 is side 1, offset 1, giving (1, 0).
                var side = index / (ring * 2);
                var offset = index % (ring * 2);
                x = switch (side) {
                    case 0 -> -ring + offset;
                    case 1 -> ring;
                    case 2 -> ring - offset;
                    default -> -ring;
                };
                z = switch (side) {
                    case 0 -> -ring;
                    case 1 -> -ring + offset;
                    case 2 -> ring;
                    default -> ring - offset;
                };
            }
            var position = origin.offset(x * STEP, heights[height] - origin.getY(), z * STEP);
            // Corner cells beyond the circular radius and positions outside the world border are
            // not sampled, but the cursor still moves past them.
            if (((long) x * x * STEP * STEP + (long) z * z * STEP * STEP) <= (long) RADIUS * RADIUS
                    && level.getWorldBorder().isWithinBounds(position)) {
                // Block coordinates become the 4-block cells that biomes are stored in.
                var found = resolver.getNoiseBiome(
                                QuartPos.fromBlock(position.getX()),
                                QuartPos.fromBlock(position.getY()),
                                QuartPos.fromBlock(position.getZ()))
                        .unwrapKey()
                        .map(key -> key.identifier().toString().equals(biome))
                        .orElse(false);
                if (found) {
                    this.found = position;
                    return true;
                }
            }
            // Height changes fastest, then the cell within the ring, then the ring; ring 0 has a
            // single cell, so the max keeps its count at 1.
            if (++height >= heights.length) {
                height = 0;
                if (++index >= Math.max(1, ring * 8)) {
                    index = 0;
                    ++ring;
                }
            }
            return false;
        }
    }

    /**
     * Client-to-server choice: a biome id, or "cancel", capped at 256 characters.
     */
    public record Request(String biome, boolean offhand) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Request> TYPE =
                new CustomPacketPayload.Type<>(IxraVo.id("explorer_request"));

        public static final StreamCodec<RegistryFriendlyByteBuf, Request> CODEC = StreamCodec.of(
                (buffer, payload) -> {
                    buffer.writeUtf(payload.biome, 256);
                    buffer.writeBoolean(payload.offhand);
                },
                buffer -> new Request(buffer.readUtf(256), buffer.readBoolean()));

        @Override
        public CustomPacketPayload.Type<Request> type() {
            return TYPE;
        }
    }

    /**
     * Server-to-client message; catalog is empty in status-only reports and carries the
     * newline-separated biome list when the compass is used.
     */
    public record Report(String catalog, String status, boolean offhand) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Report> TYPE =
                new CustomPacketPayload.Type<>(IxraVo.id("explorer_report"));

        public static final StreamCodec<RegistryFriendlyByteBuf, Report> CODEC = StreamCodec.of(
                (buffer, payload) -> {
                    buffer.writeUtf(payload.catalog, 32_767);
                    buffer.writeUtf(payload.status, 1_024);
                    buffer.writeBoolean(payload.offhand);
                },
                buffer -> new Report(buffer.readUtf(32_767), buffer.readUtf(1_024), buffer.readBoolean()));

        @Override
        public CustomPacketPayload.Type<Report> type() {
            return TYPE;
        }
    }
}
