// Stand-in for Minecraft's ResultSlot: taking the crafted result uses up the grid and leaves the recipe's remaining items in it.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;

public class ResultSlot extends Slot {
    private final CraftingContainer craftSlots;
    private final Player player;

    public ResultSlot(Player player, CraftingContainer craftSlots, Container container, int slot, int x, int y) {
        super(container, slot, x, y);
        this.player = player;
        this.craftSlots = craftSlots;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return false;
    }

    @Override
    public void onTake(Player taker, ItemStack stack) {
        // Unlike Minecraft, taking the result runs no crafted-by callback and awards no recipe or
        // advancement; only the grid is changed.
        CraftingInput input = craftSlots.asCraftInput();
        NonNullList<ItemStack> remaining = player.level().getServer() == null
            ? NonNullList.withSize(input.size(), ItemStack.EMPTY)
            : player.level().getServer().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, player.level())
                .map(holder -> ((CraftingRecipe) holder.value()).getRemainingItems(input))
                .orElse(NonNullList.withSize(input.size(), ItemStack.EMPTY));
        int width = craftSlots.getWidth(), left = width, top = craftSlots.getHeight();
        for (int i = 0; i < craftSlots.getContainerSize(); i++) {
            if (craftSlots.getItem(i).isEmpty()) continue;
            left = Math.min(left, i % width);
            top = Math.min(top, i / width);
            craftSlots.removeItem(i, 1);
        }
        for (int i = 0; i < remaining.size(); i++) {
            ItemStack extra = remaining.get(i);
            if (extra.isEmpty()) continue;
            int slot = (top + i / input.width()) * width + left + i % input.width();
            ItemStack current = craftSlots.getItem(slot);
            if (current.isEmpty()) craftSlots.setItem(slot, extra);
            else if (ItemStack.isSameItemSameComponents(current, extra)) craftSlots.setItem(slot, extra.copyWithCount(current.getCount() + extra.getCount()));
            else if (!player.getInventory().add(extra)) player.drop(extra, false);
        }
        super.onTake(taker, stack);
    }
}
