// Stand-in for Minecraft's AbstractRecipeBookScreen: a menu screen with a recipe book panel that shifts the menu when open.
package net.minecraft.client.gui.screens.inventory;

import dev.ixravo.mixin.DaldaLorBookAccess;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.navigation.ScreenPosition;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.RecipeBookMenu;

public abstract class AbstractRecipeBookScreen<T extends RecipeBookMenu> extends AbstractContainerScreen<T>
        implements DaldaLorBookAccess {
    private final RecipeBookComponent<?> recipeBookComponent;
    private boolean widthTooNarrow;

    public AbstractRecipeBookScreen(T menu, RecipeBookComponent<?> recipeBookComponent, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.recipeBookComponent = recipeBookComponent;
    }

    @Override
    protected void init() {
        super.init();
        widthTooNarrow = width < 379;
        recipeBookComponent.init(width, height, minecraft, widthTooNarrow);
        leftPos = recipeBookComponent.updateScreenPosition(width, imageWidth);
        ScreenPosition position = getRecipeBookButtonPosition();
        addRenderableWidget(Button.builder(Component.translatable("gui.recipebook.toggleRecipes"),
                button -> onRecipeBookButtonClick()).bounds(position.x(), position.y(), 20, 18).build());
    }

    protected abstract ScreenPosition getRecipeBookButtonPosition();

    protected void onRecipeBookButtonClick() {
        // Here the toggle button stays where it was built after leftPos moves, while Minecraft
        // moves it along with the menu.
        recipeBookComponent.toggleVisibility();
        leftPos = recipeBookComponent.updateScreenPosition(width, imageWidth);
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        recipeBookComponent.tick();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        recipeBookComponent.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    protected void extractSlots(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractSlots(graphics, mouseX, mouseY);
        recipeBookComponent.extractGhostRecipe(graphics, false);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (recipeBookComponent.mouseClicked(event, doubleClick)) return true;
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        return recipeBookComponent.keyPressed(event) || super.keyPressed(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        return recipeBookComponent.charTyped(event) || super.charTyped(event);
    }

    @Override
    public RecipeBookComponent<?> ixravo$book() {
        return recipeBookComponent;
    }
}
