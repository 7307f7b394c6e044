/*
 * Serverbound packet that sorts and compacts the section of an inventory containing a clicked
 * slot. canSort decides which slots take part: player main inventory without the hotbar, plain
 * chest slots, shulker box slots, or storage-chest slots. The server handler runs sort() only for
 * the player's open menu. sort() merges stacks in memory, checks that every result fits its slot,
 * and writes only after that check passes.
 */
package dev.ixravo;

import dev.ixravo.block.StorageChestMenu;

import java.util.ArrayList;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ShulkerBoxMenu;
import net.minecraft.world.inventory.ShulkerBoxSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public record InventorySortPayload(int menuId, int slotIndex) implements CustomPacketPayload {
    public static final Type<InventorySortPayload> TYPE = new Type<>(IxraVo.id("inventory_sort"));
    private static final StreamCodec<RegistryFriendlyByteBuf, InventorySortPayload> CODEC = StreamCodec.composite(
        ByteBufCodecs.VAR_INT, InventorySortPayload::menuId,
        ByteBufCodecs.VAR_INT, InventorySortPayload::slotIndex, InventorySortPayload::new
    );

    @Override
    public Type<InventorySortPayload> type() { return TYPE; }

    static void register() {
        PayloadTypeRegistry.serverboundPlay().register(TYPE, CODEC);
        ServerPlayNetworking.registerGlobalReceiver(TYPE, (payload, context) -> {
            var player = context.player();
            var menu = player.containerMenu;
            if (menu.containerId == payload.menuId() && menu.stillValid(player)) {
                sort(menu, player, payload.slotIndex());
            }
        });
    }

    public static boolean canSort(AbstractContainerMenu menu, Player player, Slot slot) {
        if (!GameplayConfig.feature("inventory_sort")) return false;
        if (slot == null || !menu.getCarried().isEmpty()) return false;
        if (slot.container == player.getInventory()) {
            int index = slot.getContainerSlot();
            // Exact Slot class excludes specialised slot subclasses. Index 9 and up skips hotbar
            // positions 0–8.
            return slot.getClass() == Slot.class && index >= 9 && index < player.getInventory().getNonEquipmentItems().size();
        }
        return menu instanceof ChestMenu chest && slot.container == chest.getContainer() && slot.getClass() == Slot.class
            || menu instanceof ShulkerBoxMenu && slot instanceof ShulkerBoxSlot
            || menu instanceof StorageChestMenu storage && storage.isStorageSlot(slot);
    }

    static void sort(AbstractContainerMenu menu, Player player, int slotIndex) {
        if (slotIndex < 0 || slotIndex >= menu.slots.size()) return;
        var clicked = menu.slots.get(slotIndex);
        if (!canSort(menu, player, clicked)) return;

        // Only slots in the same container as the clicked one are sorted, so clicking a chest
        // never reorders the player inventory.
        var slots = menu.slots.stream()
            .filter(slot -> slot.container == clicked.container && canSort(menu, player, slot))
            .toList();

        var compacted = new ArrayList<ItemStack>();
        for (var slot : slots) {
            // Any locked or inactive slot aborts the whole sort before anything has changed.
            if (!slot.isActive() || !slot.mayPickup(player)) return;
            var remaining = slot.getItem().copy();
            int insertionIndex = compacted.size();
            // Each stack tops up earlier matching stacks and any remainder is placed right after
            // the last match. For example, 40 dirt, 10 sand, 30 dirt becomes [64 dirt, 6 dirt, 10
            // sand].
            for (int index = 0; index < compacted.size() && !remaining.isEmpty(); index++) {
                var stack = compacted.get(index);
                if (ItemStack.isSameItemSameComponents(stack, remaining)) {
                    insertionIndex = index + 1;
                    int count = Math.min(remaining.getCount(), Math.max(0, stack.getMaxStackSize() - stack.getCount()));
                    stack.grow(count);
                    remaining.shrink(count);
                }
            }
            if (!remaining.isEmpty()) compacted.add(insertionIndex, remaining);
        }

        // Validates every target before writing, so a stack that a slot refuses or that exceeds
        // its limit leaves the inventory untouched.
        for (int index = 0; index < compacted.size(); index++) {
            var slot = slots.get(index);
            var stack = compacted.get(index);
            if (!slot.mayPlace(stack) || stack.getCount() > slot.getMaxStackSize(stack)) return;
        }

        // Slots past the compacted list are cleared. Slots whose contents already match are not
        // rewritten.
        for (int index = 0; index < slots.size(); index++) {
            var slot = slots.get(index);
            var stack = index < compacted.size() ? compacted.get(index) : ItemStack.EMPTY;
            if (!ItemStack.matches(slot.getItem(), stack)) slot.set(stack);
        }
        menu.broadcastChanges();
    }
}
