// Stand-in for Minecraft's AbstractContainerScreen: a screen over a menu; draws its slots' items and sends slot clicks through the game mode; answers the slot under a mouse position.
package net.minecraft.client.gui.screens.inventory;

import dev.ixravo.InventoryHoverAccess;
import dev.ixravo.mixin.ContainerScreenDimensionsAccessor;
import java.util.List;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen
        implements MenuAccess<T>, ContainerScreenDimensionsAccessor, InventoryHoverAccess {
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected int inventoryLabelX = 8;
    protected int inventoryLabelY;
    protected final T menu;
    protected final Component playerInventoryTitle;
    protected Slot hoveredSlot;
    protected int leftPos;
    protected int topPos;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        this(menu, inventory, title, 176, 166);
    }

    public AbstractContainerScreen(T menu, Inventory inventory, Component title, int imageWidth, int imageHeight) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = inventory.getDisplayName();
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.inventoryLabelY = imageHeight - 94;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public T getMenu() {
        return menu;
    }

    @Override
    public void tick() {
        containerTick();
    }

    protected void containerTick() {
    }

    @Override
    public void onClose() {
        if (minecraft.player != null) minecraft.player.closeContainer();
        super.onClose();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractBackground(graphics, mouseX, mouseY, partialTick);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        hoveredSlot = getHoveredSlot(mouseX, mouseY);
        graphics.pose().pushMatrix();
        graphics.pose().translate(leftPos, topPos);
        extractSlots(graphics, mouseX, mouseY);
        extractLabels(graphics, mouseX, mouseY);
        graphics.pose().popMatrix();
        extractCarriedItem(graphics, mouseX, mouseY);
    }

    protected void extractSlots(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        for (Slot slot : menu.slots) {
            if (slot.isActive()) extractSlot(graphics, slot, mouseX, mouseY);
        }
    }

    protected void extractSlot(GuiGraphicsExtractor graphics, Slot slot, int mouseX, int mouseY) {
        graphics.item(slot.getItem(), slot.x, slot.y);
        graphics.itemDecorations(font, slot.getItem(), slot.x, slot.y);
    }

    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(font, title, titleLabelX, titleLabelY, 0xFF404040, false);
        graphics.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF404040, false);
    }

    protected void extractCarriedItem(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.item(menu.getCarried(), mouseX - 8, mouseY - 8);
    }

    protected void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        if (hoveredSlot != null && hoveredSlot.hasItem() && menu.getCarried().isEmpty()) {
            ItemStack stack = hoveredSlot.getItem();
            // Only the item's name is shown here, while Minecraft shows the stack's full tooltip
            // lines.
            graphics.setTooltipForNextFrame(font, List.of(stack.getHoverName()), stack.getTooltipImage(), mouseX, mouseY);
        }
    }

    protected Slot getHoveredSlot(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) {
            double x = mouseX - leftPos - slot.x;
            double y = mouseY - topPos - slot.y;
            if (slot.isActive() && x >= -1 && x < 17 && y >= -1 && y < 17) return slot;
        }
        return null;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (super.mouseClicked(event, doubleClick)) return true;
        Slot slot = getHoveredSlot(event.x(), event.y());
        if (slot == null || minecraft.player == null) return false;
        // Every click is sent as a plain pickup here, whereas Minecraft also turns shift-clicks
        // into quick moves and drags into stack spreading, and it drops the carried stack on
        // clicks outside the window.
        minecraft.gameMode.handleInventoryMouseClick(menu.containerId, slot.index, event.button(),
                ContainerInput.PICKUP, minecraft.player);
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (super.keyPressed(event)) return true;
        // Only the inventory key is handled here, while Minecraft also acts on hotbar number keys
        // and the drop key over the hovered slot.
        if (!minecraft.options.keyInventory.matches(event)) return false;
        onClose();
        return true;
    }

    @Override
    public int ixravo$imageWidth() {
        return imageWidth;
    }

    @Override
    public int ixravo$imageHeight() {
        return imageHeight;
    }

    @Override
    public void ixravo$setImageWidth(int v) {
        imageWidth = v;
    }

    @Override
    public void ixravo$setImageHeight(int v) {
        imageHeight = v;
    }

    @Override
    public Slot ixravo$hoveredSlot(double mouseX, double mouseY) {
        return getHoveredSlot(mouseX, mouseY);
    }
}
