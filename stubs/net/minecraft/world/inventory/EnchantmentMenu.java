// Stand-in for Minecraft's EnchantmentMenu: the enchanting table's item and lapis slots and its three offer costs.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

public class EnchantmentMenu extends AbstractContainerMenu {
    private final Container enchantSlots = new SimpleContainer(2) {
        @Override
        public void setChanged() {
            super.setChanged();
            slotsChanged(this);
        }
    };
    private final ContainerLevelAccess access;
    public final int[] costs = new int[3];

    public EnchantmentMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, ContainerLevelAccess.NULL);
    }

    public EnchantmentMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.ENCHANTMENT, containerId);
        this.access = access;
        addSlot(new Slot(enchantSlots, 0, 15, 47));
        addSlot(new Slot(enchantSlots, 1, 35, 47));
        addStandardInventorySlots(inventory, 8, 84);
    }

    @Override
    public void slotsChanged(Container container) {
        if (container != enchantSlots) return;
        ItemStack stack = container.getItem(0);
        if (stack.isEmpty()) {
            for (int i = 0; i < 3; i++) costs[i] = 0;
            return;
        }
        access.execute((level, pos) -> {
            // Bookshelf power is fixed at 0 and the level's random is used; Minecraft counts
            // nearby bookshelves and reseeds from the player's enchantment seed.
            for (int i = 0; i < 3; i++) costs[i] = EnchantmentHelper.getEnchantmentCost(level.getRandom(), i, 0, stack);
            broadcastChanges();
        });
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-click never moves anything here, unlike Minecraft's menu.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return access.evaluate((level, pos) -> player.distanceToSqr(net.minecraft.world.phys.Vec3.atCenterOf(pos)) <= 64.0, true);
    }
}
