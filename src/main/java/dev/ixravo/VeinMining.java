/*
 * Extends a block break into a small vein of matching blocks on the server, and works out the same
 * vein for previews. Clients send an Input payload whose held and fuzzy flags are stored in the
 * held and precise sets. After each server break, usesVeinMining reads held, and expand walks
 * outward from the broken block through visitNeighbors, destroying each neighbor it accepts.
 * preview runs the same walk but collects positions instead of breaking anything. fuzzy decides
 * whether a neighbor must be the exact block or only a FuzzyBlocks match, reading clientFuzzy on
 * the client and the precise set on the server.
 */
package dev.ixravo;

import dev.ixravo.item.BlockStrikeFace;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class VeinMining {
    /**
     * Cap on the whole vein including the origin: visitNeighbors starts its count at 1, so at most
     * three more blocks are broken or previewed.
     */
    private static final int MAX_BLOCKS = 4;
    private static final List<BlockPos> NEIGHBOR_OFFSETS = neighborOffsets();
    private static final TagKey<Block> MINEABLE = TagKey.create(
            Registries.BLOCK, IxraVo.id("vein_mineable"));
    /**
     * Players whose last Input had held set; weak keys let a discarded player object drop out
     * without explicit removal.
     */
    private static final Set<ServerPlayer> held = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * Players who chose precise matching; being absent means fuzzy, so a player who never sent
     * Input mines fuzzily.
     */
    private static final Set<ServerPlayer> precise = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * Players whose vein is being broken right now; destroyBlock fires the break event again for
     * each extra block, and the failed add stops those nested events from starting veins of their
     * own.
     */
    private static final Set<ServerPlayer> expanding = new HashSet<>();
    /**
     * Client-side matching mode, flipped by VeinMiningKey and read by fuzzy when the level is
     * client side.
     */
    public static boolean clientFuzzy = true;

    private VeinMining() {
    }

    static void register() {
        PayloadTypeRegistry.serverboundPlay().register(Input.TYPE, Input.CODEC);
        // Each Input replaces both flags for its sender.
        ServerPlayNetworking.registerGlobalReceiver(Input.TYPE, (message, context) -> {
            if (message.fuzzy()) precise.remove(context.player());
            else precise.add(context.player());
            if (message.held()) held.add(context.player());
            else held.remove(context.player());
        });
        PlayerBlockBreakEvents.AFTER.register((level, player, pos, state, blockEntity) -> {
            // Only server breaks by server players of blocks without a block entity qualify;
            // expanding.add returning false marks a nested break coming from expand.
            if (level instanceof ServerLevel server && player instanceof ServerPlayer miner
                    && blockEntity == null && usesVeinMining(miner, state) && expanding.add(miner)) {
                try {
                    // The face the player struck, read through BlockStrikeFace on the player's
                    // game mode, steers which neighbors are tried first.
                    Direction face = ((BlockStrikeFace) miner.gameMode).ixravo$getStrikeFace(pos);
                    expand(server, miner, pos, face, state.getBlock());
                } finally {
                    // Removing in finally means an exception during expansion doesn't leave the
                    // player shut out of vein mining afterwards.
                    expanding.remove(miner);
                }
            }
        });
    }

    public static boolean usesVeinMining(ServerPlayer player, BlockState state) {
        return held.contains(player) && canMine(player, state);
    }

    /**
     * Gate shared by the origin and every neighbor: the feature is on, the held item isn't
     * disabled by DifficultyRules, logs need easy difficulty or a log mining tool, the block is in
     * the vein_mineable tag, the player lacks infinite materials and has the right tool for drops.
     */
    private static boolean canMine(Player player, BlockState state) {
        return GameplayConfig.feature("vein_mining")
                && !DifficultyRules.disabled(player.level(), player.getMainHandItem())
                && (!state.is(BlockTags.LOGS) || DifficultyRules.easy(player.level())
                || GroundForaging.logMiningTool(player.getMainHandItem(), state))
                && state.is(MINEABLE)
                && !player.hasInfiniteMaterials() && player.hasCorrectToolForDrops(state);
    }

    /**
     * Returns the origin followed by the neighbors a break would take, or an empty list when the
     * origin itself fails a check; block entities and unbreakable blocks (destroy speed below 0)
     * are excluded here as in the walk.
     */
    public static List<BlockPos> preview(Level level, Player player, BlockPos origin, Direction face) {
        BlockState state = level.getBlockState(origin);
        if (!canMine(player, state) || state.hasBlockEntity() || state.getDestroySpeed(level, origin) < 0
                || !level.getWorldBorder().isWithinBounds(origin) || !level.mayInteract(player, origin)) return List.of();
        List<BlockPos> blocks = new ArrayList<>();
        blocks.add(origin);
        visitNeighbors(level, player, origin, face, state.getBlock(), () -> true, blocks::add);
        return blocks;
    }

    private static void expand(ServerLevel level, ServerPlayer player, BlockPos origin,
                               Direction face, Block block) {
        // Captured once so the walk stops if the held item changes, for example when the tool
        // breaks partway through.
        Item tool = player.getMainHandItem().getItem();
        visitNeighbors(level, player, origin, face, block,
                () -> player.getMainHandItem().getItem() == tool, player.gameMode::destroyBlock);
    }

    /**
     * Breadth-first walk from origin: a candidate must pass canMine, match block exactly or
     * fuzzily, have no block entity, be breakable and be accepted by visit; only then is it
     * counted and queued so its own neighbors are tried.
     */
    private static void visitNeighbors(Level level, Player player, BlockPos origin, Direction face,
                                       Block block, BooleanSupplier canContinue, Predicate<BlockPos> visit) {
        Set<BlockPos> visited = new HashSet<>();
        Queue<BlockPos> frontier = new ArrayDeque<>();
        visited.add(origin);
        frontier.add(origin);
        // Around the origin, try the blocks beside and behind the struck face first.
        List<BlockPos> preferred = new ArrayList<>();
        if (face != null) {
            // Example: striking the top face while facing north gives across NORTH and inward
            // DOWN, so north, below and north-below come first; any side face uses DOWN as across.
            Direction across = face.getAxis().isVertical() ? player.getDirection() : Direction.DOWN;
            Direction inward = face.getOpposite();
            preferred.add(BlockPos.ZERO.relative(across));
            preferred.add(BlockPos.ZERO.relative(inward));
            preferred.add(BlockPos.ZERO.relative(across).relative(inward));
        }
        // The full list follows the preferred three; repeats are skipped by the visited set.
        preferred.addAll(NEIGHBOR_OFFSETS);
        int accepted = 1;
        while (!frontier.isEmpty()) {
            BlockPos current = frontier.remove();
            for (BlockPos offset : current.equals(origin) ? preferred : NEIGHBOR_OFFSETS) {
                BlockPos neighbor = current.offset(offset);
                // Checked before each neighbor so reaching the cap or failing canContinue ends the
                // whole walk at once, not only this position's loop.
                if (accepted >= MAX_BLOCKS || !canContinue.getAsBoolean()) return;
                // visited.add also rejects positions already tried, so each is tested at most once
                // even when a later block touches it again.
                if (!visited.add(neighbor) || !level.hasChunkAt(neighbor) || !level.getWorldBorder()
                        .isWithinBounds(neighbor) || !level.mayInteract(player, neighbor)) continue;
                BlockState candidate = level.getBlockState(neighbor);
                if (canMine(player, candidate) && (candidate.is(block) || fuzzy(player)
                        && FuzzyBlocks.same(block.defaultBlockState(), candidate))
                        && !candidate.hasBlockEntity() && candidate.getDestroySpeed(level, neighbor) >= 0
                        && player.hasCorrectToolForDrops(candidate) && visit.test(neighbor)) {
                    frontier.add(neighbor);
                    accepted++;
                }
            }
        }
    }

    /**
     * Six face neighbors first, then the twelve edge neighbors whose absolute coordinates sum to
     * 2; corners (sum 3) and the center (sum 0) are left out.
     */
    private static List<BlockPos> neighborOffsets() {
        List<BlockPos> offsets = new ArrayList<>();
        for (Direction face : Direction.values()) offsets.add(BlockPos.ZERO.relative(face));
        for (BlockPos offset : BlockPos.betweenClosed(-1, -1, -1, 1, 1, 1)) {
            if (Math.abs(offset.getX()) + Math.abs(offset.getY()) + Math.abs(offset.getZ()) == 2) {
                // immutable is needed because betweenClosed reuses one mutable position across
                // iterations.
                offsets.add(offset.immutable());
            }
        }
        return List.copyOf(offsets);
    }

    /**
     * Defaults to fuzzy on both sides: clientFuzzy starts true, and the server counts a player as
     * fuzzy unless they are in precise.
     */
    public static boolean fuzzy(Player player) {
        return player.level().isClientSide() ? clientFuzzy : !precise.contains(player);
    }

    /**
     * Sent by the client with the vein key state and matching mode; the codec writes the two
     * booleans in field order.
     */
    public record Input(boolean held, boolean fuzzy) implements CustomPacketPayload {
        public static final Type<Input> TYPE = new Type<>(
                IxraVo.id("vein_mining_input"));
        private static final StreamCodec<RegistryFriendlyByteBuf, Input> CODEC =
                StreamCodec.composite(ByteBufCodecs.BOOL, Input::held, ByteBufCodecs.BOOL, Input::fuzzy, Input::new);

        @Override
        public Type<Input> type() {
            return TYPE;
        }
    }
}
