/*
 * Client screen for the building wand's container menu, with a size slider and cycle buttons for
 * settings 0, 2, 3 and 5 to 12. Visibility, labels and positions are re-read from the held wand
 * stack on every tick. Each control sends an inventory button click to the menu. Ids 0 to 12 step
 * a setting forward, 13 to 25 step it backward, 26 captures a dragged block as the sample, and 27
 * and up set the size as 27 + size − 1. containerTick stacks the visible option rows downward from
 * OPTIONS_Y at ROW_SPACING, so hidden settings leave no gaps.
 */
package dev.ixravo;

import dev.ixravo.item.BuildingTemplate;
import dev.ixravo.item.BuildingWandItem;
import dev.ixravo.item.BuildingWandMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;

final class BuildingWandScreen extends AbstractContainerScreen<BuildingWandMenu> {
    private static final String KEY = "container.experience_works.building_wand.";

    private static final int OPTIONS_Y = 67;
    private static final int ROW_SPACING = 20;

    /**
     * Indexed by setting number; entries 1 and 4 stay null because setting 1 is the slider and
     * setting 4 only changes the layout.
     */
    private final CycleButton[] controls = new CycleButton[13];
    private SizeSlider sizeSlider;
    private boolean draggedSample;

    private final class SizeSlider extends AbstractSliderButton {
        private final int maxSize;
        private int size;

        SizeSlider(int size, int maxSize) {
            // Maps size 1..maxSize onto 0..1, e.g. size 5 of max 9 starts at 4/8 = 0.5.
            super(leftPos + 65, topPos + OPTIONS_Y, 143, 18,
                    Component.translatable(KEY + "range", size),
                    (double) (size - 1) / (maxSize - 1));
            this.maxSize = maxSize;
            this.size = size;
        }

        @Override
        protected void updateMessage() {
            setMessage(Component.translatable(KEY + "range", size));
        }

        @Override
        protected void applyValue() {
            // Rounds the slider back to a whole size, e.g. value 0.55 with max 9 gives 1 +
            // round(4.4) = 5 and sends id 31. Dragging within one step sends nothing.
            int selectedSize = 1 + (int) Math.round(value * (maxSize - 1));
            if (selectedSize != size) {
                size = selectedSize;
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 27 + size - 1);
            }
        }
    }

    BuildingWandScreen(BuildingWandMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, 220, 246);
        inventoryLabelX = 30;
        inventoryLabelY = 151;
    }

    @Override
    protected void init() {
        super.init();
        ItemStack stack = menu.wand(minecraft.player);
        // The slider exists only if the stack really is a building wand; otherwise it stays null
        // and containerTick skips it.
        if (stack.getItem() instanceof BuildingWandItem wand) {
            sizeSlider = addRenderableWidget(new SizeSlider(wand.size(stack), wand.maxSize()));
        }
        // Settings 2, 0 and 3 start on fixed rows, with 2 and 3 sharing the row at y 44.
        // containerTick may move setting 3 down into the options list.
        control(2, 65, 44, 117);
        control(0, 65, 21, 143);
        control(3, 146, 44, 62);
        for (int setting = 5; setting < 13; setting++) {
            control(setting, 65, OPTIONS_Y, 143);
        }
        // Running the tick once here places and labels everything at once rather than one tick
        // after opening.
        containerTick();
    }

    private void control(int setting, int x, int y, int width) {
        controls[setting] = addRenderableWidget(new CycleButton(
                leftPos + x,
                topPos + y,
                width,
                18,
                direction -> minecraft.gameMode.handleInventoryButtonClick(menu.containerId, setting + (direction < 0 ? 13 : 0))));
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        ItemStack stack = menu.wand(minecraft.player);
        if (!(stack.getItem() instanceof BuildingWandItem wand)) {
            return;
        }
        int optionY = topPos + OPTIONS_Y;
        // Each visible row pushes the next one down by ROW_SPACING, so the first visible option
        // takes y 67 and the next takes 87.
        if (sizeSlider != null) {
            sizeSlider.visible = sizeSlider.active = wand.showsSetting(stack, 1);
            sizeSlider.setY(optionY);
            if (sizeSlider.visible) {
                optionY += ROW_SPACING;
            }
        }

        // Setting 4 decides whether setting 3 gets a full-width options row or sits beside setting
        // 2 at y 44.
        boolean hasSample = wand.showsSetting(stack, 4);
        for (int index = 0; index < controls.length; index++) {
            CycleButton button = controls[index];
            if (button == null) {
                continue;
            }
            button.visible = button.active = wand.showsSetting(stack, index);
            if (button.visible) {
                button.setMessage(wand.settingLabel(stack, index));
                if (index == 3) {
                    button.setX(leftPos + (hasSample ? 65 : 146));
                    button.setWidth(hasSample ? 143 : 62);
                    button.setY(hasSample ? optionY : topPos + 44);
                    if (hasSample) {
                        optionY += ROW_SPACING;
                    }
                } else if (index >= 5) {
                    button.setY(optionY);
                    optionY += ROW_SPACING;
                }
            }
        }
        // When setting 3 shares the row, setting 2 narrows from 117 to 76 so both fit. Entries 2
        // and 3 are always created in init, so they are never null here.
        controls[2].setWidth(controls[3].visible && !hasSample ? 76 : 117);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        // Marks that a block item was dragged, so that only a drag ending over the sample square
        // captures a sample.
        if (menu.getCarried().getItem() instanceof BlockItem) {
            draggedSample = true;
        }
        return super.mouseDragged(event, dx, dy);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Button 26 asks the menu to take the carried block as the sample; the mark is cleared on
        // every release either way.
        if (draggedSample && overSample(event.x(), event.y()) && menu.getCarried().getItem() instanceof BlockItem) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 26);
        }
        draggedSample = false;
        return super.mouseReleased(event);
    }

    private boolean overSample(double x, double y) {
        int sx = leftPos + 190;
        int sy = topPos + 46;
        // The hit box reaches one pixel past the 16-pixel slot on each side, matching the frame
        // drawn in extractBackground. It only counts while the first slot is active.
        return menu.slots.getFirst().isActive() && x >= sx - 1 && x < sx + 17 && y >= sy - 1 && y < sy + 17;
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractLabels(graphics, mouseX, mouseY);
        label(graphics, "mode_label", 26);
        ItemStack stack = menu.wand(minecraft.player);
        // Without a visible material setting, the row shows how many blocks the stack's template
        // holds instead.
        if (stack.getItem() instanceof BuildingWandItem wand && wand.showsSetting(stack, 2)) {
            label(graphics, "material_label", 49);
        } else {
            graphics.text(font,
                    "Template: " + BuildingTemplate.entries(stack).size() + " blocks",
                    65,
                    49,
                    0xff252032,
                    false);
        }
        label(graphics, "options_label", 72);
    }

    private void label(GuiGraphicsExtractor graphics, String name, int y) {
        graphics.text(font, Component.translatable(KEY + name), 10, y, 0xff252032, false);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        MachineScreenStyle.Palette palette = MachineScreenStyle.INFUSED;
        ItemStack stack = menu.wand(minecraft.player);
        // The panel palette follows the wand tier, falling back to INFUSED for any other stack.
        if (stack.is(ModItems.ENERGETIC_BUILDING_WAND)) {
            palette = MachineScreenStyle.ENERGETIC;
        } else if (stack.is(EmblazonedNetheriteItems.WAND)) {
            palette = MachineScreenStyle.EMBLAZONED;
        } else if (stack.is(EndericItems.WAND)) {
            palette = MachineScreenStyle.ENDERIC;
        }
        MachineScreenStyle.panel(graphics, leftPos, topPos, imageWidth, imageHeight, palette);
        MachineScreenStyle.slots(graphics, leftPos, topPos, menu.slots, palette);
        // The green sample square is drawn only while the first slot is active, matching the
        // condition in overSample.
        if (menu.slots.getFirst().isActive()) {
            int x = leftPos + 190;
            int y = topPos + 46;
            graphics.fill(x - 1, y - 1, x + 17, y + 17, 0xff40845e);
            graphics.fill(x, y, x + 16, y + 16, 0xffc2dfc3);
        }
    }
}
