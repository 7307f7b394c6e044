// Stand-in for Minecraft's AbstractFurnaceMenu: input, fuel and result slots plus the furnace's synced progress.
package net.minecraft.world.inventory;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipePropertySet;
import net.minecraft.world.level.Level;

public abstract class AbstractFurnaceMenu extends RecipeBookMenu {
    private final Container container;
    private final ContainerData data;
    protected final Level level;
    private final ResourceKey<RecipePropertySet> acceptedInputs;
    private final RecipeBookType recipeBookType;

    protected AbstractFurnaceMenu(MenuType<?> menuType, ResourceKey<RecipePropertySet> acceptedInputs, RecipeBookType recipeBookType,
                                  int containerId, Inventory inventory, Container container, ContainerData data) {
        super(menuType, containerId);
        this.acceptedInputs = acceptedInputs;
        this.recipeBookType = recipeBookType;
        this.container = container;
        this.data = data;
        this.level = inventory.player.level();
        addSlot(new Slot(container, 0, 56, 17));
        addSlot(new FurnaceFuelSlot(this, container, 1, 56, 53));
        // A plain slot that refuses placement stands in for the result slot; Minecraft uses
        // FurnaceResultSlot, which also pays out the stored experience when the result is taken.
        addSlot(new Slot(container, 2, 116, 35) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });
        addStandardInventorySlots(inventory, 8, 84);
        addDataSlots(data);
    }

    protected boolean canSmelt(ItemStack stack) {
        return level.recipeAccess().propertySet(acceptedInputs).test(stack);
    }

    protected boolean isFuel(ItemStack stack) {
        return stack.has(DataComponents.COOKING_FUEL);
    }

    public float getBurnProgress() {
        int progress = data.get(2);
        int total = data.get(3);
        return total != 0 && progress != 0 ? Math.clamp((float) progress / total, 0.0F, 1.0F) : 0.0F;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        if (index == 2) {
            // Minecraft also calls slot.onQuickCraft after this move; this stub does not.
            if (!moveItemStackTo(stack, 3, 39, true)) return ItemStack.EMPTY;
        } else if (index != 1 && index != 0) {
            if (canSmelt(stack)) {
                if (!moveItemStackTo(stack, 0, 1, false)) return ItemStack.EMPTY;
            } else if (isFuel(stack)) {
                if (!moveItemStackTo(stack, 1, 2, false)) return ItemStack.EMPTY;
            } else if (index < 30 ? !moveItemStackTo(stack, 30, 39, false) : !moveItemStackTo(stack, 3, 30, false)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stack, 3, 39, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        if (stack.getCount() == original.getCount()) return ItemStack.EMPTY;
        slot.onTake(player, stack);
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }

    @Override
    public void fillCraftSlotsStackedContents(StackedItemContents contents) {
        contents.accountStack(container.getItem(0), Integer.MAX_VALUE);
    }

    @Override
    public RecipeBookType getRecipeBookType() {
        return recipeBookType;
    }

    @Override
    public PostPlaceAction handlePlacement(boolean useMaxItems, boolean creative, RecipeHolder<?> recipe,
                                           ServerLevel level, Inventory inventory) {
        // Places nothing; Minecraft's furnace menus fill the input slot from the inventory when a
        // recipe is picked in the recipe book.
        return PostPlaceAction.NOTHING;
    }
}
