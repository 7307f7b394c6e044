// Stand-in for Minecraft's AbstractCraftingMenu: a menu with a crafting grid and a result slot; places a recipe's ingredients from the inventory it is given.
package net.minecraft.world.inventory;

import it.unimi.dsi.fastutil.ints.IntList;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Prediction;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;

public abstract class AbstractCraftingMenu extends RecipeBookMenu {
    private final int width;
    private final int height;
    protected final CraftingContainer craftSlots;
    protected final ResultContainer resultSlots = new ResultContainer();

    public AbstractCraftingMenu(MenuType<?> menuType, int containerId, int width, int height) {
        super(menuType, containerId);
        this.width = width;
        this.height = height;
        this.craftSlots = new TransientCraftingContainer(this, width, height);
    }

    protected Slot addResultSlot(Player player, int x, int y) {
        return addSlot(new ResultSlot(player, craftSlots, resultSlots, 0, x, y));
    }

    protected void addCraftingGridSlots(int left, int top) {
        for (int row = 0; row < height; row++) {
            for (int column = 0; column < width; column++) {
                addSlot(new Slot(craftSlots, column + row * width, left + column * 18, top + row * 18));
            }
        }
    }

    /** Shows the result of the crafting recipe that the grid matches, on the server. */
    protected void updateResult(Level level) {
        if (!(level instanceof ServerLevel server)) return;
        CraftingInput input = craftSlots.asCraftInput();
        // Only the result container is set; Minecraft's crafting grid update also checks that the
        // player may use the recipe and sends the new result slot straight to the client.
        resultSlots.setItem(0, server.getServer().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, server)
            .map(holder -> holder.value().assemble(input)).orElse(ItemStack.EMPTY));
    }

    @Override
    public void fillCraftSlotsStackedContents(StackedItemContents contents) {
        for (int i = 0; i < craftSlots.getContainerSize(); i++) contents.accountStack(craftSlots.getItem(i), Integer.MAX_VALUE);
    }

    @Override
    public PostPlaceAction handlePlacement(boolean useMaxItems, boolean creative, RecipeHolder<?> recipe,
                                           ServerLevel level, Inventory inventory) {
        for (Slot slot : getInputGridSlots()) {
            if (slot.hasItem()) inventory.placeItemBackInInventory(slot.getItem(), Prediction.SERVER_ONLY);
            slot.set(ItemStack.EMPTY);
        }
        IntList cells = recipe.value().placementInfo().slotsToIngredientIndex();
        int shapeWidth = recipe.value() instanceof ShapedRecipe shaped ? shaped.getWidth() : width;
        for (int set = 0; set < (useMaxItems ? 64 : 1); set++) {
            StackedItemContents contents = new StackedItemContents();
            inventory.fillStackedContents(contents);
            List<Holder<Item>> chosen = new ArrayList<>();
            if (!contents.canCraft(recipe.value(), chosen::add)) return set == 0 ? PostPlaceAction.PLACE_GHOST_RECIPE : PostPlaceAction.NOTHING;
            for (int cell = 0; cell < cells.size(); cell++) {
                if (cells.getInt(cell) < 0) continue;
                Slot slot = getInputGridSlots().get(cell / shapeWidth * width + cell % shapeWidth);
                ItemStack held = slot.getItem();
                int from = inventory.findSlotMatchingCraftingIngredient(chosen.get(cells.getInt(cell)), held);
                if (from < 0 || held.getCount() >= held.getMaxStackSize()) return PostPlaceAction.NOTHING;
                ItemStack taken = inventory.removeItem(from, 1);
                slot.set(held.isEmpty() ? taken : held.copyWithCount(held.getCount() + 1));
            }
        }
        return PostPlaceAction.NOTHING;
    }

    public abstract Slot getResultSlot();

    public abstract List<Slot> getInputGridSlots();

    public int getGridWidth() {
        return width;
    }

    public int getGridHeight() {
        return height;
    }

    @Override
    public RecipeBookType getRecipeBookType() {
        return RecipeBookType.CRAFTING;
    }
}
