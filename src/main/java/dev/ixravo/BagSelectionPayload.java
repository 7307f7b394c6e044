/*
 * A serverboundexpress packet that asks the server to set a bag's selected item, sent by
 * BagPreview.scroll. It carries the menu id, the slot index and the selection as three VarInts in
 * that order. register sets up the codec and a receiver. The receiver checks the values against
 * the player's open menu, writes the selection into the bag stack and syncs the menu back to the
 * client.
 */
package dev.ixravo;

import dev.ixravo.item.BagControls;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public record BagSelectionPayload(int menuId, int slot, int selection) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<BagSelectionPayload> TYPE = new CustomPacketPayload.Type<>(IxraVo.id("bag_selection"));
    /**
     * The writer and the reader must keep the same field order, because the values carry no tags.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BagSelectionPayload> CODEC = StreamCodec.of(
            (b, p) -> {
                b.writeVarInt(p.menuId);
                b.writeVarInt(p.slot);
                b.writeVarInt(p.selection);
            },
            b -> new BagSelectionPayload(b.readVarInt(), b.readVarInt(), b.readVarInt())
    );

    @Override
    public CustomPacketPayload.Type<BagSelectionPayload> type() {
        return TYPE;
    }

    public static void register() {
        PayloadTypeRegistry.serverboundPlay().register(TYPE, CODEC);
        ServerPlayNetworking.registerGlobalReceiver(TYPE, (p, c) -> {
            ServerPlayer player = c.player();
            AbstractContainerMenu menu = player.containerMenu;
            // The packet is dropped for spectators, for a menu id that no longer matches the open
            // menu, for a menu the player can no longer use, while an item is carried, or for a
            // slot index outside the menu.
            if (player.isSpectator()
                    || menu.containerId != p.menuId
                    || !menu.stillValid(player)
                    || !menu.getCarried().isEmpty()
                    || p.slot < 0
                    || p.slot >= menu.slots.size()) {
                return;
            }

            Slot slot = menu.getSlot(p.slot);
            ItemStack bag = slot.getItem();
            // The selection must index an existing item. An inactive or locked slot, or a stack
            // that is not a bag, is ignored.
            if (!slot.isActive()
                    || !slot.allowModification(player)
                    || !BagControls.isBag(bag)
                    || p.selection < 0
                    || p.selection >= BagControls.contents(bag).size()) {
                return;
            }

            BagControls.select(bag, p.selection);
            // The slot is marked changed and the changes are broadcast, so the client copy resyncs
            // to the value the server stored.
            slot.setChanged();
            menu.broadcastChanges();
        });
    }
}
