/*
 * Screen for a pattern menu with two modes read from menu.processing(): crafting and manual. Two
 * buttons send click ids 0 and 1 to the server-side container, and their labels are rewritten each
 * tick from the menu's state. In manual mode, scrolling over one of the first 18 slots sends a
 * per-slot quantity click, and the output-side button becomes usable.
 */
package dev.ixravo;

import dev.ixravo.autocrafting.PatternMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

final class PatternScreen extends AbstractContainerScreen<PatternMenu> {
    private Button face;
    private Button mode;

    PatternScreen(PatternMenu menu, Inventory inv, Component title) {
        super(menu, inv, title, 188, 219);
        this.inventoryLabelY = 125;
    }

    @Override
    protected void init() {
        super.init();
        // Button 0 is the mode button and button 1 the output-side button; both stay blank until
        // the containerTick call below fills their text.
        mode = addRenderableWidget(Button.builder(Component.empty(), b -> minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 0)).bounds(leftPos + 8, topPos + 84, 78, 18).build());
        face = addRenderableWidget(Button.builder(Component.empty(), b -> minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 1)).bounds(leftPos + 90, topPos + 84, 90, 18).build());
        // Runs the tick update once so the labels and the face button's active state are right on
        // the first frame.
        containerTick();
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        mode.setMessage(Component.literal(menu.processing() ? "Manual" : "Crafting"));
        face.setMessage(Component.literal("Out: " + menu.outputSide().getName()));
        // The output side can only be changed in manual mode; in crafting mode the output follows
        // the recipe.
        face.active = menu.processing();
    }

    @Override
    public boolean mouseScrolled(double x, double y, double horizontal, double vertical) {
        if (vertical != 0 && menu.processing()) {
            // the hover lookup is provided by a mixin on the screen class
            Slot slot = ((InventoryHoverAccess) (Object) this).ixravo$hoveredSlot(x, y);
            if (slot != null && slot.index < 18) {
                // Each slot gets two ids from 100 up: scrolling up sends 100 + 2 * index and
                // scrolling down sends one more, so slot 3 sends 106 up and 107 down.
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 100 + slot.index * 2 + (vertical > 0 ? 0 : 1));
                return true;
            }
        }
        return super.mouseScrolled(x, y, horizontal, vertical);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        MachineScreenStyle.panel(graphics, leftPos, topPos, imageWidth, imageHeight, MachineScreenStyle.ENDERIC);
        MachineScreenStyle.slots(graphics, leftPos, topPos, menu.slots, MachineScreenStyle.ENDERIC);
        graphics.text(font, "Inputs", leftPos + 15, topPos + 18, 0xFF252032, false);
        graphics.text(font, "Returns", leftPos + 120, topPos + 18, 0xFF252032, false);
        graphics.text(font, ">", leftPos + 89, topPos + 49, 0xFF252032, false);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractLabels(graphics, mouseX, mouseY);
        // Two hint lines drawn below the buttons; both change with the current mode.
        graphics.text(font, menu.processing() ? "Scroll: qty / Empty: clear" : "Output follows crafting recipe", 8, 106, 0xFF252032, false);
        graphics.text(font, menu.processing() ? (menu.linked() ? "Machine linked" : "Sneak-use a machine to link") : "Mode button switches to Manual", 8, 116, 0xFF252032, false);
    }
}
