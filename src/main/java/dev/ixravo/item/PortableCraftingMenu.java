/*
 * Crafting table menu opened from an item held in the player's inventory. It remembers the table's
 * inventory slot, called the anchor, and the exact stack there. The menu stays open only while
 * that slot still holds the same object and the content is enabled. Clicks, swaps and shift-clicks
 * that would move the anchored stack are ignored, and the anchor is sent to the client as a
 * varint.
 */
package dev.ixravo.item;

import dev.ixravo.IxraVo;
import dev.ixravo.GameplayConfig;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.fabricmc.fabric.api.menu.v1.ExtendedMenuType;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class PortableCraftingMenu extends CraftingMenu {
    /**
     * The client factory receives the anchor slot and uses ContainerLevelAccess.NULL, because it
     * has no real level access.
     */
    public static final MenuType<PortableCraftingMenu> TYPE = Registry.register(BuiltInRegistries.MENU,
            IxraVo.id("portable_crafting_table"),
            new ExtendedMenuType<>((id, inventory, anchor) -> new PortableCraftingMenu(id, inventory, anchor,
                    ContainerLevelAccess.NULL), ByteBufCodecs.VAR_INT));

    /**
     * Index of the table item in the player inventory, either a hotbar slot or 40 for the offhand.
     */
    private final int anchor;
    /**
     * The exact stack that was in the anchor slot at open, compared by reference in stillValid.
     */
    private final ItemStack table;

    private PortableCraftingMenu(int id, Inventory inventory, int anchor, ContainerLevelAccess access) {
        super(id, inventory, access);
        this.anchor = anchor;
        this.table = inventory.player.getInventory().getItem(anchor);
    }

    public static void initialize() {
    }

    public int tier() {
        // Falls back to tier 1 when the anchored stack is not a portable crafting table item.
        return table.getItem() instanceof PortableCraftingTableItem item ? item.tier() : 1;
    }

    /**
     * The superclass constructor takes no menu type, so the registered type is reported here.
     */
    @Override
    public MenuType<?> getType() {
        return TYPE;
    }

    @Override
    public boolean stillValid(Player player) {
        // Moving, replacing or splitting the table into a new object closes the menu, and so does
        // disabling its content.
        return player.getInventory().getItem(anchor) == table && GameplayConfig.content(table);
    }

    @Override
    public void clicked(int index, int button, ContainerInput type, Player player) {
        // A number-key swap's button is the hotbar index, or 40 for the offhand. With the table in
        // slot 3, pressing key 4 (button 3) is ignored.
        if (index >= 0 && index < slots.size() && anchored(slots.get(index), player) ||
                type == ContainerInput.SWAP && button == anchor) return;
        super.clicked(index, button, type, player);
    }

    /**
     * True only for the menu slot backed by the player's own inventory at the anchor index.
     */
    private boolean anchored(Slot slot, Player player) {
        return slot.container == player.getInventory() && slot.getContainerSlot() == anchor;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-clicking the table's own slot moves nothing, and every other slot keeps the normal
        // crafting behaviour.
        return index >= 0 && index < slots.size() && anchored(slots.get(index), player)
                ? ItemStack.EMPTY
                : super.quickMoveStack(player, index);
    }

    public static void open(ServerPlayer player, InteractionHand hand) {
        // The main hand anchors to the selected hotbar slot, and the offhand to inventory index
        // 40.
        openSlot(player, hand == InteractionHand.MAIN_HAND ? player.getInventory().getSelectedSlot() : 40);
    }

    public static void openSlot(ServerPlayer player, int anchor) {
        player.openMenu(new ExtendedMenuProvider<Integer>() {
            @Override
            public Integer getScreenOpeningData(ServerPlayer viewer) {
                return anchor;
            }

            @Override
            public Component getDisplayName() {
                return Component.literal("Portable Crafting");
            }

            @Override
            public AbstractContainerMenu createMenu(int id, Inventory inventory, Player viewer) {
                // The server copy gets a real level access at the player's position for
                // CraftingMenu's level-bound work.
                return new PortableCraftingMenu(id, inventory, anchor,
                        ContainerLevelAccess.create(player.level(), player.blockPosition()));
            }
        });
    }
}
