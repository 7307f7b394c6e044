// Stand-in for Minecraft's ShulkerBoxMenu: 27 shulker slots over the player inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ShulkerBoxMenu extends AbstractContainerMenu {
    private final Container container;

    public ShulkerBoxMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, new SimpleContainer(27));
    }

    public ShulkerBoxMenu(int containerId, Inventory inventory, Container container) {
        // Unlike Minecraft, the container's size is not checked and the container is not told it
        // was opened, and no removed override tells it of closing.
        super(MenuType.SHULKER_BOX, containerId);
        this.container = container;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) addSlot(new ShulkerBoxSlot(container, column + row * 9, 8 + column * 18, 18 + row * 18));
        }
        addStandardInventorySlots(inventory, 8, 84);
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        int boxSlots = container.getContainerSize();
        if (index < boxSlots ? !moveItemStackTo(stack, boxSlots, slots.size(), true) : !moveItemStackTo(stack, 0, boxSlots, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        return original;
    }
}
