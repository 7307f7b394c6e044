/*
 * Sends block details to players wearing a visor of tier 2 or more. Every fifth server tick, the
 * block each such player looks at within interaction range is traced, VisorBlockDetails.read
 * builds its lines, and a payload with the position and lines goes to that client when there is
 * anything to show.
 */
package dev.ixravo;

import dev.ixravo.block.VisorBlockDetails;
import dev.ixravo.item.VisorItem;

import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public record VisorBlockPayload(BlockPos pos, List<Component> lines) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<VisorBlockPayload> TYPE =
            new CustomPacketPayload.Type<>(IxraVo.id("visor_block"));
    private static final StreamCodec<RegistryFriendlyByteBuf, VisorBlockPayload> CODEC =
            StreamCodec.composite(BlockPos.STREAM_CODEC, VisorBlockPayload::pos,
                    ComponentSerialization.STREAM_CODEC.apply(ByteBufCodecs.list(10)),
                    VisorBlockPayload::lines, VisorBlockPayload::new);

    @Override
    public CustomPacketPayload.Type<VisorBlockPayload> type() {
        return TYPE;
    }

    static void register() {
        PayloadTypeRegistry.clientboundPlay().register(TYPE, CODEC);
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (server.getTickCount() % 5 != 0) return;
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                // Also skips clients that can't receive this payload type.
                if (VisorItem.wornTier(player) < 2 || !ServerPlayNetworking.canSend(player, TYPE)) continue;
                // The trace ignores fluids (false); a miss, or a block in an unloaded chunk, sends
                // nothing.
                HitResult hitResult = player.pick(player.blockInteractionRange(), 1, false);
                if (!(hitResult instanceof BlockHitResult hit)
                        || hit.getType() != HitResult.Type.BLOCK
                        || !player.level().hasChunkAt(hit.getBlockPos())) continue;
                BlockPos pos = hit.getBlockPos();
                List<Component> lines = VisorBlockDetails.read(player, pos);
                // An empty result sends nothing, so the client gets no payload for blocks without
                // details.
                if (!lines.isEmpty()) ServerPlayNetworking.send(player, new VisorBlockPayload(pos, lines));
            }
        });
    }
}
