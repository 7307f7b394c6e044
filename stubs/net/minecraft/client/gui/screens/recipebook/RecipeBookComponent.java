// Stand-in for Minecraft's RecipeBookComponent: the recipe book panel beside a menu screen; visibility, layout and input routing.
package net.minecraft.client.gui.screens.recipebook;

import dev.ixravo.mixin.RecipeBookAccess;
import java.util.List;
import java.util.Optional;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.WidgetSprites;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeBookCategory;
import net.minecraft.world.item.crafting.display.RecipeDisplay;

public abstract class RecipeBookComponent<T extends RecipeBookMenu>
        implements Renderable, GuiEventListener, NarratableEntry, RecipeBookAccess {
    protected static final WidgetSprites RECIPE_BUTTON_SPRITES = new WidgetSprites(
            Identifier.withDefaultNamespace("recipe_book/button"), Identifier.withDefaultNamespace("recipe_book/button"),
            Identifier.withDefaultNamespace("recipe_book/button_highlighted"), Identifier.withDefaultNamespace("recipe_book/button_highlighted"));
    protected final T menu;
    protected Minecraft minecraft;
    private boolean visible;
    private boolean focused;
    private boolean widthTooNarrow;

    /**
     * tabInfos is ignored here, so the book has no tabs, whereas Minecraft builds a tab button for
     * each entry.
     */
    public RecipeBookComponent(T menu, List<TabInfo> tabInfos) {
        this.menu = menu;
    }

    public void init(int width, int height, Minecraft minecraft, boolean widthTooNarrow) {
        this.minecraft = minecraft;
        this.widthTooNarrow = widthTooNarrow;
    }

    public int updateScreenPosition(int screenWidth, int imageWidth) {
        return visible && !widthTooNarrow ? 177 + (screenWidth - imageWidth - 200) / 2 : (screenWidth - imageWidth) / 2;
    }

    public void toggleVisibility() {
        setVisible(!isVisible());
    }

    protected void setVisible(boolean visible) {
        // Only the local flag changes here, while Minecraft also saves the open state in the
        // player's recipe book settings and sends it to the server.
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void tick() {
    }

    public void slotClicked(Slot slot) {
    }

    public void recipesUpdated() {
    }

    /**
     * Draws nothing here, while Minecraft draws the panel, its tabs and its recipe pages when the
     * book is visible.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    }

    public void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY, Slot slot) {
    }

    public void extractGhostRecipe(GuiGraphicsExtractor graphics, boolean wide) {
    }

    public boolean hasClickedOutside(double mouseX, double mouseY, int left, int top, int imageWidth, int imageHeight) {
        // Only the menu rectangle counts as inside here, while Minecraft also treats clicks on the
        // open book beside the menu as inside.
        return mouseX < left || mouseY < top || mouseX >= left + imageWidth || mouseY >= top + imageHeight;
    }

    public boolean capturesInput() {
        return false;
    }

    @Override
    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean isFocused() {
        return focused;
    }

    protected abstract WidgetSprites getFilterButtonTextures();

    protected abstract boolean isCraftingSlot(Slot slot);

    protected abstract void selectMatchingRecipes(RecipeCollection recipes, StackedItemContents contents);

    protected abstract Component getRecipeFilterName();

    protected abstract void fillGhostRecipe(GhostSlots slots, RecipeDisplay display, ContextMap context);

    public void fillGhostRecipe(RecipeDisplay display) {
    }

    @Override
    public NarrationPriority narrationPriority() {
        return visible ? NarrationPriority.HOVERED : NarrationPriority.NONE;
    }

    @Override
    public void updateNarration(NarrationElementOutput output) {
    }

    @Override
    public RecipeBookMenu ixravo$menu() {
        return menu;
    }

    public record TabInfo(ItemStack primaryIcon, Optional<ItemStack> secondaryIcon, Object category) {
        public TabInfo(SearchRecipeBookCategory category) {
            this(ItemStack.EMPTY, Optional.empty(), category);
        }

        public TabInfo(Item icon, RecipeBookCategory category) {
            this(new ItemStack(icon), Optional.empty(), category);
        }

        public TabInfo(Item primary, Item secondary, RecipeBookCategory category) {
            this(new ItemStack(primary), Optional.of(new ItemStack(secondary)), category);
        }
    }
}
