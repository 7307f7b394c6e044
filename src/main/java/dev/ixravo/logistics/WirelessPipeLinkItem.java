/*
 * Attachment item that is first bound to a transport pipe and then mounted on a face of another
 * pipe. The binding is stored in the stack's custom data as a dimension-qualified position plus
 * the binding player's UUID. destination reads that binding back to decide where items go, and
 * checks it again every time. On a sneaking use, useOn binds the item when no target is stored and
 * mounts it when one is; use clears the binding, and the tooltip shows it.
 */
package dev.ixravo.logistics;

import dev.ixravo.GameplayConfig;
import dev.ixravo.block.ItemPipeBlock;
import dev.ixravo.block.ItemPipeBlockEntity;
import dev.ixravo.item.PipeAttachmentItem;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/** Links a sending pipe face to a loaded transport pipe so items are sent directly into it. */
public final class WirelessPipeLinkItem extends PipeAttachmentItem {
    public WirelessPipeLinkItem(Properties properties) {
        super(properties, -3, 2, 4);
    }

    /**
     * Any earlier target and owner are overwritten.
     */
    public static void bind(ItemStack item, ServerPlayer player, BlockPos target) {
        CustomData.update(DataComponents.CUSTOM_DATA, item, tag -> {
            tag.store("PipeTarget", GlobalPos.CODEC, GlobalPos.of(player.level().dimension(), target));
            tag.store("LinkOwner", UUIDUtil.CODEC, player.getUUID());
        });
    }

    /**
     * Returns null unless everything holds: the target is in the same dimension, is not the
     * origin, is within range and is loaded; the owner is online; and the owner may interact at
     * both ends. With the default range of 1024, the squared distance must be at most 1,048,576.
     */
    public static BlockPos destination(ServerLevel world, BlockPos origin, ItemStack item) {
        if (!GameplayConfig.content(item)) {
            return null;
        }
        CompoundTag data = item.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        GlobalPos target = data.read("PipeTarget", GlobalPos.CODEC).orElse(null);
        ServerPlayer owner = data.read("LinkOwner", UUIDUtil.CODEC)
                .map(id -> world.getServer().getPlayerList().getPlayer(id)).orElse(null);
        double range = GameplayConfig.decimal("pipes.wireless_link_range", 1024.0, 1.0, 65536.0);
        if (target == null || !target.dimension().equals(world.dimension()) || target.pos().equals(origin)
                || origin.distSqr(target.pos()) > range * range || !world.hasChunkAt(target.pos())
                || owner == null || !world.mayInteract(owner, origin) || !world.mayInteract(owner, target.pos())) {
            return null;
        }
        ItemPipeBlockEntity pipe = ItemPipeBlockEntity.at(world, target.pos());
        // Only a transport-kind pipe at the target counts as a destination.
        return pipe != null && pipe.pipeKind() == ItemPipeBlock.Kind.TRANSPORT ? target.pos() : null;
    }

    @Override
    public InteractionResult useOn(UseOnContext c) {
        Player p = c.getPlayer();
        // A use without sneaking falls through to normal handling. A sneaking use on anything but
        // a permitted transport pipe fails, so the air-use clearing does not run for it.
        if (p == null || !p.isShiftKeyDown()) {
            return InteractionResult.PASS;
        }
        if (!GameplayConfig.content(c.getItemInHand())
                || !c.getLevel().mayInteract(p, c.getClickedPos())
                || !(c.getLevel().getBlockEntity(c.getClickedPos()) instanceof ItemPipeBlockEntity pipe)
                || pipe.pipeKind() != ItemPipeBlock.Kind.TRANSPORT) {
            return InteractionResult.FAIL;
        }
        // Outside a ServerPlayer, the code only returns SUCCESS.
        if (p instanceof ServerPlayer player) {
            ItemStack held = c.getItemInHand();
            GlobalPos target = held.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
                    .copyTag().read("PipeTarget", GlobalPos.CODEC).orElse(null);
            // The first sneak-use, with no target stored, binds the clicked pipe.
            if (target == null) {
                bind(held, player, c.getClickedPos());
                player.sendOverlayMessage(Component.literal(
                        "Pipe target linked. Sneak-use a free face of the sending pipe to mount."));
            } else {
                // With a target stored, the clicked pipe serves as the origin, so it must differ
                // from the target and lie within range. One item is consumed only when attach
                // accepts the face.
                if (destination(player.level(), c.getClickedPos(), held) == null
                        || !pipe.attach(c.getClickedFace(), held)) {
                    player.sendOverlayMessage(Component.literal(
                            "Pipe link unavailable: check range, loaded target and free fitting face."));
                    return InteractionResult.FAIL;
                }
                held.consume(1, p);
            }
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult use(Level world, Player player, InteractionHand hand) {
        if (!player.isShiftKeyDown()) {
            return InteractionResult.PASS;
        }
        // Only the server removes both keys; the client just reports success.
        if (!world.isClientSide()) {
            CustomData.update(DataComponents.CUSTOM_DATA, player.getItemInHand(hand), tag -> {
                tag.remove("PipeTarget");
                tag.remove("LinkOwner");
            });
            player.sendOverlayMessage(Component.literal("Pipe link cleared."));
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack s, TooltipContext c, net.minecraft.world.item.component.TooltipDisplay d,
                                Consumer<Component> text, net.minecraft.world.item.TooltipFlag f) {
        text.accept(Component.literal("Sneak-use destination pipe, then sender pipe face. Sneak-use air to clear."));
        GlobalPos target = s.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
                .copyTag().read("PipeTarget", GlobalPos.CODEC).orElse(null);
        if (target != null) {
            // Shows the stored dimension id and position so the binding can be checked without
            // using the item.
            text.accept(Component.literal(target.dimension().identifier() + " " + target.pos().toShortString()));
        }
    }
}
