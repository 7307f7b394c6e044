/*
 * Serverbound packet that moves up to 8 items between the hovered slot and the other side of an
 * open menu. The client checks canScroll before sending, and the server's transfer checks it again
 * together with its own packet limits. Player-inventory slots and container slots count as
 * opposite sides. Crafting-table menus pass the request to the menu's own storage scrolling
 * instead.
 */
package dev.ixravo;

import dev.ixravo.block.EnergeticCraftingTable;
import dev.ixravo.item.PortableCraftingTableItem;
import dev.ixravo.item.PortableFurnaceItem;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public record InventoryScrollPayload(int menuId, int slotIndex, boolean outgoing, int count, ItemVariant resource) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<InventoryScrollPayload> TYPE = new CustomPacketPayload.Type<>(IxraVo.id("inventory_scroll"));
    /**
     * Fields are written and read in the same order: menuId, slotIndex, outgoing, count, item
     * variant.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, InventoryScrollPayload> CODEC = StreamCodec.of(
        (buf, payload) -> {
            buf.writeVarInt(payload.menuId);
            buf.writeVarInt(payload.slotIndex);
            buf.writeBoolean(payload.outgoing);
            buf.writeVarInt(payload.count);
            ItemVariant.PACKET_CODEC.encode(buf, payload.resource);
        },
        buf -> new InventoryScrollPayload(buf.readVarInt(), buf.readVarInt(), buf.readBoolean(), buf.readVarInt(),
            ItemVariant.PACKET_CODEC.decode(buf)));

    @Override public CustomPacketPayload.Type<InventoryScrollPayload> type() { return TYPE; }

    public static void register() {
        PayloadTypeRegistry.serverboundPlay().register(TYPE, CODEC);
        ServerPlayNetworking.registerGlobalReceiver(TYPE, (payload, context) -> transfer(
            context.player().containerMenu, context.player(), payload));
    }

    /**
     * A portable furnace or crafting table held in either hand is locked, likely because its menu
     * may be open. The check compares stack identity, not item equality.
     */
    private static boolean unlocked(Slot slot, Player player) {
        var stack = slot.getItem();
        return (stack != player.getMainHandItem() && stack != player.getOffhandItem())
            || (!(stack.getItem() instanceof PortableFurnaceItem) && !(stack.getItem() instanceof PortableCraftingTableItem));
    }

    private static boolean real(Slot slot, Player player, ItemStack sample) {
        if (!slot.isActive() || !slot.mayPickup(player) || !unlocked(slot, player)) return false;
        // Player-inventory slots qualify only for container positions 0–35, the main grid and
        // hotbar. Other containers must accept the sample item.
        if (slot.container == player.getInventory()) return slot.getContainerSlot() >= 0 && slot.getContainerSlot() < 36;
        return slot.mayPlace(sample);
    }

    public static boolean canScroll(AbstractContainerMenu menu, Player player, Slot slot) {
        if (!GameplayConfig.feature("inventory_sort") || slot == null
            || !menu.getCarried().isEmpty() || slot.getItem().isEmpty()) return false;
        // Menu slots from index 46 up qualify without the real() checks. Player-inventory slots
        // must still pass them.
        if (menu instanceof EnergeticCraftingTable.Menu)
            return slot.index >= 46 || (slot.container == player.getInventory() && real(slot, player, slot.getItem()));
        // Requires at least one usable slot on the opposite side, otherwise there is nowhere to
        // move items.
        return real(slot, player, slot.getItem()) && menu.slots.stream().anyMatch(other ->
            (other.container == player.getInventory()) != (slot.container == player.getInventory())
                && real(other, player, slot.getItem()));
    }

    public static void transfer(AbstractContainerMenu menu, Player player, InventoryScrollPayload message) {
        // Checks again on the server with untrusted packet values: the count must be 1–8 and the
        // slot index must lie within the menu.
        if (player.isSpectator() || menu.containerId != message.menuId || !menu.stillValid(player)
            || !menu.getCarried().isEmpty() || !GameplayConfig.feature("inventory_sort")
            || message.count < 1 || message.count > 8 || message.slotIndex < 0 || message.slotIndex >= menu.slots.size()) return;
        var hovered = menu.getSlot(message.slotIndex);
        if (menu instanceof EnergeticCraftingTable.Menu storage) {
            storage.scrollStorage(player, message.slotIndex, message.resource, message.outgoing, message.count);
            return;
        }
        if (!canScroll(menu, player, hovered)) return;
        // A one-item copy serves as the matching key, because the hovered stack itself shrinks or
        // empties during the move.
        var sample = hovered.getItem().copyWithCount(1);
        boolean playerSide = hovered.container == player.getInventory();
        var other = menu.slots.stream().filter(slot -> slot.container == player.getInventory() != playerSide
            && real(slot, player, sample)).toList();
        // Outgoing moves from the hovered slot into every usable slot on the other side. Incoming
        // pulls from those slots into the hovered one.
        var sources = message.outgoing ? List.of(hovered) : other;
        var targets = message.outgoing ? other : List.of(hovered);
        int remaining = message.count;
        for (var source : sources) {
            if (remaining == 0) break;
            // Sources that no longer hold the sample item are skipped, so only identical items
            // with the same components move.
            if (!real(source, player, sample) || !ItemStack.isSameItemSameComponents(source.getItem(), sample)) continue;
            // First pass tops up matching stacks, second pass fills empty slots
            for (int pass = 0; pass < 2 && remaining > 0; pass++) {
                for (var target : targets) {
                    if (!real(target, player, sample) || !target.mayPlace(sample)) continue;
                    var existing = target.getItem();
                    if (existing.isEmpty() != (pass == 1) || (!existing.isEmpty()
                        && !ItemStack.isSameItemSameComponents(existing, sample))) continue;
                    // Free space follows the slot's limit for this item. For example, a 64-limit
                    // slot holding 60 takes at most 4.
                    int space = target.getMaxStackSize(sample) - (existing.isEmpty() ? 0 : existing.getCount());
                    int take = Math.min(remaining, Math.min(space, source.getItem().getCount()));
                    if (take <= 0) continue;
                    var moved = source.remove(take);
                    if (moved.isEmpty()) continue;
                    // setByPlayer writes a new merged stack rather than changing the old one.
                    // onTake then lets the source slot react to the removal.
                    target.setByPlayer(existing.isEmpty() ? moved.copy() : existing.copyWithCount(existing.getCount() + moved.getCount()));
                    source.onTake(player, moved);
                    remaining -= moved.getCount();
                }
            }
        }
        // Sends the changed slots back to the client once, after all moves are done.
        menu.broadcastChanges();
    }
}
