/*
 * Defines a serverbound payload of block position and hand, and registers its codec and a receiver
 * that toggles a deep storage barrel's lock. The receiver ignores the request unless the player
 * can build, has no other menu open, the chunk is loaded and interaction is allowed there. The
 * block must also pass GameplayConfig.content, at least 4 ticks must have passed since this
 * player's last accepted toggle, and the server's own raycast must hit the requested block.
 * register must run before clients can send the payload.
 */
package dev.ixravo.block;

import dev.ixravo.IxraVo;
import dev.ixravo.GameplayConfig;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;

public final class DeepStorageLock {
    public record Request(BlockPos pos, boolean offhand) implements CustomPacketPayload {
        public static final Type<Request> TYPE = new Type<>(IxraVo.id("deep_storage_lock"));
        /**
         * Writes the position then the boolean, and the decoder reads them in the same order.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Request> CODEC = StreamCodec.of(
                (buf, request) -> {
                    buf.writeBlockPos(request.pos);
                    buf.writeBoolean(request.offhand);
                },
                buf -> new Request(buf.readBlockPos(), buf.readBoolean()));

        @Override
        public Type<Request> type() {
            return TYPE;
        }
    }

    /**
     * Server tick of each player's last accepted toggle; weak keys let entries go once a player
     * object is no longer referenced.
     */
    private static final Map<ServerPlayer, Integer> LAST = new WeakHashMap<>();

    public static void register() {
        PayloadTypeRegistry.serverboundPlay().register(Request.TYPE, Request.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(Request.TYPE, (request, context) -> {
            var player = context.player();
            var level = player.level();
            var now = level.getServer().getTickCount();
            // The default of -100 lets a first request through. A request at tick 50 after one
            // accepted at tick 48 gives 2 < 4 and is dropped.
            if (!player.isAlive() || player.isSpectator() || !player.mayBuild()
                    || player.containerMenu != player.inventoryMenu
                    || !level.hasChunkAt(request.pos) || !level.mayInteract(player, request.pos)
                    || !GameplayConfig.content(level.getBlockState(request.pos))
                    || now - LAST.getOrDefault(player, -100) < 4) {
                return;
            }
            // Casts along the look vector for the player's reach against outline shapes, ignoring
            // fluids, so a client cannot name a block it is not looking at.
            var eye = player.getEyePosition();
            var hit = level.clip(new ClipContext(eye,
                    eye.add(player.getLookAngle().scale(player.blockInteractionRange())),
                    ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
            if (hit.getType() != HitResult.Type.BLOCK || !hit.getBlockPos().equals(request.pos))
                return;
            if (!(level.getBlockEntity(request.pos) instanceof DeepStorageBlockEntity barrel))
                return;
            // Stamped only after every check passes, including for a press that toggleLock then
            // refuses.
            LAST.put(player, now);
            var changed = barrel.toggleLock(player.getItemInHand(request.offhand ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND));
            player.sendOverlayMessage(Component.literal(
                    changed ? barrel.locked() ? "Deep Storage locked" : "Deep Storage unlocked"
                            : "Hold an item to choose the empty barrel's type."));
        });
    }
}
