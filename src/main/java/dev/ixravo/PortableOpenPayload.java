/*
 * Defines the serverbound request to open a portable tool and the server handler that acts on it.
 * The client sends the id of its open menu and a slot code. open() ignores the request unless that
 * menu is still current and usable. It resolves -2 to the backpack and -1 to the first remote
 * crafting table found, then opens the menu that matches the item in the chosen inventory slot.
 */
package dev.ixravo;

import dev.ixravo.item.CyberneticBackpackMenu;
import dev.ixravo.item.IncineratorMenu;
import dev.ixravo.item.PortableCraftingTableItem;
import dev.ixravo.item.PortableFurnaceMenu;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/** Requests opening a portable container from an inventory slot. */
public record PortableOpenPayload(int menuId, int slot) implements CustomPacketPayload {
    public static final Type<PortableOpenPayload> TYPE =
            new Type<>(IxraVo.id("open_portable"));
    /**
     * Both fields are written as variable-length ints, in the order menuId, then slot.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, PortableOpenPayload> CODEC =
            StreamCodec.composite(ByteBufCodecs.VAR_INT, PortableOpenPayload::menuId,
                    ByteBufCodecs.VAR_INT, PortableOpenPayload::slot,
                    PortableOpenPayload::new);

    public Type<PortableOpenPayload> type() {
        return TYPE;
    }

    /**
     * Client-side filter used by the hovered-slot key; it names the same three item families that
     * open() dispatches on.
     */
    public static boolean supported(net.minecraft.world.item.ItemStack stack) {
        return stack.getItem() instanceof PortableCraftingTableItem
                || stack.is(ModItems.PORTABLE_FURNACE)
                || stack.is(ModItems.INCINERATOR);
    }

    static void register() {
        PayloadTypeRegistry.serverboundPlay().register(TYPE, CODEC);
        ServerPlayNetworking.registerGlobalReceiver(TYPE, (message, context) ->
                open(context.player(), message.menuId, message.slot));
    }

    public static void open(ServerPlayer player, int menuId, int slot) {
        // Requests are ignored for spectators, stale container ids, invalid
        // menus, and while an item is carried.
        if (player.isSpectator() || player.containerMenu.containerId != menuId
                || !player.containerMenu.stillValid(player)
                || !player.containerMenu.getCarried().isEmpty()) return;

        if (slot == -2) {
            CyberneticBackpackMenu.open(player);
            return;
        }
        if (slot == -1) {
            // Prefer a remote in the main inventory over one in the offhand.
            for (int i = 0; i < 36; i++) {
                if (player.getInventory().getItem(i).is(ModItems.REMOTE_CRAFTING_TABLE)) {
                    slot = i;
                    break;
                }
            }
            // If neither search finds a remote, slot stays -1 and the range check below rejects
            // it.
            if (slot == -1 && player.getOffhandItem().is(ModItems.REMOTE_CRAFTING_TABLE)) {
                slot = Inventory.SLOT_OFFHAND;
            }
        }

        // Accepts main inventory indices from 0 to INVENTORY_SIZE minus one, plus the offhand
        // slot. Because && binds tighter than ||, the offhand index passes even though it lies
        // past INVENTORY_SIZE.
        if (slot < 0 || slot >= Inventory.INVENTORY_SIZE && slot != Inventory.SLOT_OFFHAND) return;
        ItemStack stack = player.getInventory().getItem(slot);
        // Items turned off by the gameplay configuration are not opened, even when the slot is
        // valid.
        if (!GameplayConfig.content(stack)) return;
        // An item that matches none of the branches is left alone, and no reply goes to the
        // client.
        if (stack.getItem() instanceof PortableCraftingTableItem table) {
            table.openSlot(player, slot);
        } else if (stack.is(ModItems.PORTABLE_FURNACE)) {
            PortableFurnaceMenu.openSlot(player, slot);
        } else if (stack.is(ModItems.INCINERATOR)) {
            IncineratorMenu.openSlot(player, slot);
        }
    }
}
