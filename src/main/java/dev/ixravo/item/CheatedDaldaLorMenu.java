/*
 * Lets a player who carries a CheatedDaldaLorItem, either in the inventory or on the cursor,
 * create any enabled registered item through menu button codes, and empty any slot by
 * shift-clicking it. The menu shows only the player's own inventory slots. Every entry point goes
 * through permitted: open checks it directly, and the click handlers check it through stillValid.
 */
package dev.ixravo.item;

import dev.ixravo.IxraVo;
import dev.ixravo.GameplayConfig;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class CheatedDaldaLorMenu extends AbstractContainerMenu {
    /**
     * Registered once, when the class loads, under "cheated_recipe_tree". The constructor
     * reference builds the menu on the receiving side.
     */
    public static final MenuType<CheatedDaldaLorMenu> TYPE = Registry.register(
            BuiltInRegistries.MENU, IxraVo.id("cheated_recipe_tree"),
            new MenuType<>(CheatedDaldaLorMenu::new, FeatureFlags.VANILLA_SET));

    public CheatedDaldaLorMenu(int id, Inventory inv) {
        super(TYPE, id);
        // Only player inventory slots exist here, so the slot indices in quickMoveStack always
        // point into the player's inventory.
        addStandardInventorySlots(inv, 8, 24);
    }

    /**
     * Checking the cursor keeps the menu open while the player is holding the item in hand during
     * a click.
     */
    public static boolean permitted(Player player) {
        return !player.isSpectator() && GameplayConfig.content("cheated_recipe_tree")
                && (player.getInventory().contains(s -> s.getItem() instanceof CheatedDaldaLorItem)
                    || player.containerMenu.getCarried().getItem() instanceof CheatedDaldaLorItem);
    }

    public static void open(Player player) {
        if (permitted(player)) {
            player.openMenu(new SimpleMenuProvider(
                    (id, inv, who) -> new CheatedDaldaLorMenu(id, inv),
                    Component.translatable("item.experience_works.cheated_recipe_tree")));
        }
    }

    @Override
    public boolean stillValid(Player player) {
        return permitted(player);
    }

    // code / 2 is the item id; an odd code gives a full stack into the inventory, an even one puts one on the cursor
    @Override
    public boolean clickMenuButton(Player player, int code) {
        // Negative codes are refused before the division, because Java truncates toward zero and
        // code -1 would otherwise give item id 0.
        if (!stillValid(player) || code < 0) {
            return false;
        }
        // Example: code 7 gives item id 3 with a full stack, and code 6 gives the same item singly
        // on the cursor.
        Item item = BuiltInRegistries.ITEM.byId(code / 2);
        if (item == null || item == Items.AIR || !item.isEnabled(player.level().enabledFeatures())) {
            return false;
        }
        // If the cursor is already holding something, the click only clears it. A second click is
        // needed to receive the item.
        if (!getCarried().isEmpty()) {
            setCarried(ItemStack.EMPTY);
        } else {
            ItemStack stack = new ItemStack(item);
            if (code % 2 == 1) {
                stack.setCount(stack.getMaxStackSize());
                player.getInventory().add(stack);
            } else {
                setCarried(stack);
            }
        }
        broadcastChanges();
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int slot) {
        if (stillValid(player) && slot >= 0 && slot < slots.size()) {
            // Shift-clicking deletes the slot's contents instead of moving them. Returning EMPTY
            // means there is nothing left to move.
            slots.get(slot).setByPlayer(ItemStack.EMPTY);
            broadcastChanges();
        }
        return ItemStack.EMPTY;
    }
}
