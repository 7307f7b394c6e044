/*
 * Provides the menu for a building wand held in a particular hand. Opening sends the hand's
 * ordinal to the client so it builds the same menu. Slot 0 shows the wand's material sample, and
 * every later slot is a standard player inventory slot. Button ids split into three ranges: 0 to
 * 25 step settings up or down, 26 takes the carried block item as the sample, and 27 and above set
 * the size. clicked blocks any gesture that could move the opened wand while the menu is open.
 */
package dev.ixravo.item;

import dev.ixravo.IxraVo;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.fabricmc.fabric.api.menu.v1.ExtendedMenuType;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The server-authoritative configuration UI of the single adaptive Building Wand. Every control is a
 * validated button id that updates the authoritative component on the server; the one non-button
 * control is the material sample slot, which reveals the server-derived carried material.
 */
public final class BuildingWandMenu extends AbstractContainerMenu {
    /**
     * Registered during class initialization. The factory turns the VAR_INT opening data back into
     * a hand through InteractionHand.values().
     */
    public static final MenuType<BuildingWandMenu> TYPE = Registry.register(BuiltInRegistries.MENU, IxraVo.id("building_wand"),
        new ExtendedMenuType<>((id, inventory, hand) -> new BuildingWandMenu(id, inventory.player, InteractionHand.values()[hand]), ByteBufCodecs.VAR_INT));

    /**
     * 26 is two rows of 13 setting buttons. The size buttons start at 27, which means size 1.
     */
    public static final int DROP_SAMPLE = 26;
    public static final int SIZE_BUTTON_BASE = 27;
    /**
     * Position of the sample slot within the menu layout.
     */
    public static final int SAMPLE_X = 190;
    public static final int SAMPLE_Y = 46;

    private final InteractionHand hand;
    /**
     * The exact stack object held at opening. On the server, stillValid compares against it by
     * identity.
     */
    private final ItemStack openedWand;

    private BuildingWandMenu(int id, Player player, InteractionHand hand) {
        super(TYPE, id);
        this.hand = hand;
        this.openedWand = player.getItemInHand(hand);
        // Backed by a throwaway container. getItem recomputes the sample from the wand on every
        // read, and the slot never accepts or gives items.
        addSlot(new Slot(new SimpleContainer(1), 0, SAMPLE_X, SAMPLE_Y) {
            @Override public ItemStack getItem() { return BuildingWandItem.materialSample(wand(player)); }
            @Override public boolean mayPlace(ItemStack stack) { return false; }
            @Override public boolean mayPickup(Player viewer) { return false; }
            @Override public boolean isActive() {
                ItemStack stack = wand(player);
                // Visible only while setting 4 is shown.
                return stack.getItem() instanceof BuildingWandItem item && item.showsSetting(stack, 4);
            }
        });
        // The player's inventory slots follow the sample slot, starting at index 1.
        addStandardInventorySlots(player.getInventory(), 30, 162);
    }

    /**
     * Empty on purpose: calling it forces class loading, which runs the TYPE registration.
     */
    public static void initialize() {}

    static void open(ServerPlayer player, InteractionHand hand) {
        player.openMenu(new ExtendedMenuProvider<Integer>() {
            @Override public Integer getScreenOpeningData(ServerPlayer player) { return hand.ordinal(); }
            @Override public Component getDisplayName() { return Component.translatable("container.experience_works.building_wand"); }
            @Override public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
                return new BuildingWandMenu(id, player, hand);
            }
        });
    }

    public ItemStack wand(Player player) { return player.getItemInHand(hand); }

    @Override public boolean stillValid(Player player) {
        // On the server the held stack must be the same object that was opened; on the client only
        // its item type is checked.
        return (player.level().isClientSide() || wand(player) == openedWand) && wand(player).getItem() instanceof BuildingWandItem;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // The cast below relies on stillValid having already checked the item type.
        if (!stillValid(player) || id < 0) return false;
        ItemStack stack = wand(player);
        BuildingWandItem item = (BuildingWandItem) stack.getItem();
        // id 3 raises setting 3 by one, and id 16 lowers setting 3 by one.
        if (id < DROP_SAMPLE) item.changeSetting(player, hand, stack, id % 13, id < 13 ? 1 : -1);
        else if (id == DROP_SAMPLE) {
            if (((Slot) slots.getFirst()).isActive() && getCarried().getItem() instanceof BlockItem block) {
                setSample(player, block);
                return true;
            }
            return false;
        } else {
            // id 27 gives size 1 and id 30 gives size 4. A size above maxSize, or a size change
            // while setting 1 is hidden, is refused.
            int size = id - SIZE_BUTTON_BASE + 1;
            if (size > item.maxSize() || !item.showsSetting(stack, 1)) return false;
            item.setSize(stack, size);
            player.getInventory().setChanged();
        }
        // Pushes the changed state to the client.
        broadcastChanges();
        return true;
    }

    private void setSample(Player player, Item item) {
        // The selection is written only on the server, and only onto the opened wand.
        if (player.level().isClientSide()) return;
        BuildingWandItem.selectMaterial(openedWand, item);
        player.getInventory().setChanged();
        broadcastChanges();
    }

    @Override
    public void clicked(int slot, int button, ContainerInput input, Player player) {
        if (!stillValid(player)) return;
        // The sample reveal accepts only a vanilla cursor pickup/placement; every protected
        // inventory form is rejected. The actual material remains server-derived.
        if (slot == 0) {
            // A left or right pickup with a block item sets the sample. A right click (button 1)
            // with an empty cursor clears it to air. Every other input on slot 0 is ignored.
            if (((Slot) slots.getFirst()).isActive() && input == ContainerInput.PICKUP) {
                if (getCarried().getItem() instanceof BlockItem item) setSample(player, item);
                else if (getCarried().isEmpty() && button == 1) setSample(player, Items.AIR);
            }
            return;
        }
        // The opened wand's hotbar slot and a keyed copy of that slot stay immovable while viewed.
        // QUICK_MOVE never names the protected source, so the common shift-click gesture is denied
        // wholesale while the menu is open.
        Inventory inventory = player.getInventory();
        // Rejects three cases. PICKUP_ALL gathering is always refused. In the main hand, any slot
        // that maps to the selected hotbar index is refused. A number-key or offhand (button 40)
        // swap aimed at the wand's own slot is also refused.
        if (input == ContainerInput.PICKUP_ALL
                || hand == InteractionHand.MAIN_HAND && slot > 0 && slot < slots.size()
                    && ((Slot) slots.get(slot)).getContainerSlot() == inventory.getSelectedSlot()
                || (input == ContainerInput.SWAP && button == (hand == InteractionHand.OFF_HAND ? 40
                    : inventory.getSelectedSlot()))) return;
        super.clicked(slot, button, input, player);
    }

    /**
     * Always returns EMPTY, so a shift-click moves nothing.
     */
    @Override public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }
}
