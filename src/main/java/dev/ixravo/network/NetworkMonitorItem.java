/*
 * Lets a player link the monitor to a block entity by using it on the block, then reopen that
 * block's monitor menu by using the item anywhere. The link is kept in the stack's custom data as
 * a position plus a dimension id, and use() checks both before opening.
 */
package dev.ixravo.network;

import dev.ixravo.GameplayConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/** Portable view of one configured networked block. */
public final class NetworkMonitorItem extends Item {
    public NetworkMonitorItem(Properties properties) { super(properties); }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (!GameplayConfig.content("network_monitor")) return InteractionResult.FAIL;
        // Only the server does the work; on the client the use just reports success.
        if (!(context.getPlayer() instanceof ServerPlayer player)) return InteractionResult.SUCCESS;
        var pos = context.getClickedPos();
        // Any block with a block entity is accepted; the open menu keeps rechecking range and
        // presence.
        if (!player.level().mayInteract(player, pos) || player.level().getBlockEntity(pos) == null) {
            player.sendOverlayMessage(Component.literal("Use the monitor on a machine, tank or pipe."));
            return InteractionResult.FAIL;
        }
        CustomData.update(DataComponents.CUSTOM_DATA, context.getItemInHand(), tag -> {
            tag.store("MonitorPos", BlockPos.CODEC, pos);
            tag.putString("MonitorDimension", player.level().dimension().identifier().toString());
        });
        NetworkMonitorMenu.open(player, pos);
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer server) {
            CompoundTag tag = server.getItemInHand(hand).getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
            java.util.Optional<BlockPos> pos = tag.read("MonitorPos", BlockPos.CODEC);
            // A stored link opens only in the same dimension, on a loaded chunk and within RANGE
            // by squared distance. With a range of 64 the limit is 4096, so a target 70 blocks
            // along one axis (4900) is refused.
            if (!GameplayConfig.content("network_monitor") || pos.isEmpty()
                    || !tag.getStringOr("MonitorDimension", "").equals(level.dimension().identifier().toString())
                    || !server.level().mayInteract(server, pos.get())
                    || pos.get().distSqr(server.blockPosition()) > (long)NetworkMonitorMenu.RANGE * NetworkMonitorMenu.RANGE
                    || !level.hasChunkAt(pos.get())) {
                server.sendOverlayMessage(Component.literal("Target a nearby loaded machine or pipe first (within monitor range)."));
                return InteractionResult.FAIL;
            }
            NetworkMonitorMenu.open(server, pos.get());
        }
        return InteractionResult.SUCCESS;
    }
}
