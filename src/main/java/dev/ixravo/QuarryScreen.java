/*
 * Shows the quarry's container screen and turns its buttons into menu button clicks, which the
 * server handles by id. The three setting buttons cycle shape, size and depth. They send ids 0 to
 * 2 going forward and the same id plus 8 going backward. Id 3 restarts and id 4 starts or stops.
 * Labels are rebuilt from the menu's synced values on every container tick, so they follow changes
 * the server reports.
 */
package dev.ixravo;

import dev.ixravo.block.QuarryBlockEntity;
import dev.ixravo.block.QuarryMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/** Machine panel for the quarry inventory and its operating settings. */
final class QuarryScreen extends AbstractContainerScreen<QuarryMenu> {
    private static final String KEY = "container.experience_works.quarry.";
    private Button shape;
    private Button size;
    private Button depth;
    private Button toggle;

    QuarryScreen(QuarryMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, 212, 233);
        // 233 minus 92 puts the inventory label at y 141.
        inventoryLabelY = imageHeight - 92;
        inventoryLabelX = 26;
    }

    @Override
    protected void init() {
        super.init();
        shape = control(0, 8, 56, 96);
        size = control(1, 108, 56, 96);
        depth = control(2, 8, 80, 96);
        // The restart label never changes, so it is set once here rather than in updateLabels.
        action(3, 108, 80, 96).setMessage(Component.translatable(KEY + "restart"));
        toggle = action(4, 8, 104, 196);
        // Must come after the widget creation above, since updateLabels writes to all four
        // buttons.
        updateLabels();
    }

    private Button control(int setting, int x, int y, int width) {
        return addRenderableWidget(new CycleButton(leftPos + x, topPos + y, width, 20,
                direction -> {
                    // A backward cycle sends setting + 8, so shape back is 8, size back is 9 and
                    // depth back is 10. No request goes out when there is no game mode.
                    if (minecraft.gameMode != null) minecraft.gameMode.handleInventoryButtonClick(
                            menu.containerId, direction < 0 ? setting + 8 : setting);
                }));
    }

    private Button action(int setting, int x, int y, int width) {
        return addRenderableWidget(Button.builder(Component.empty(), button -> {
            if (minecraft.gameMode != null) {
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, setting);
            }
        }).bounds(leftPos + x, topPos + y, width, 20).build());
    }

    private void updateLabels() {
        toggle.setMessage(Component.translatable(
                KEY + (menu.running() ? "stop" : "start")));
        QuarryBlockEntity.Shape footprint =
                QuarryBlockEntity.Shape.values()[menu.setting(0)];
        shape.setMessage(Component.translatable(KEY + "shape",
                Component.translatable(footprint.translationKey())));
        int width = menu.setting(1);
        // A trench is one block across, so width 5 shows as 1 by 5, while other shapes show 5 by
        // 5.
        int across = footprint == QuarryBlockEntity.Shape.TRENCH ? 1 : width;
        size.setMessage(Component.translatable(KEY + "size", across, width));
        int blocks = menu.setting(2);
        // A depth of 0 is shown as digging to bedrock rather than as a block count.
        depth.setMessage(blocks == 0
                ? Component.translatable(KEY + "bedrock")
                : Component.translatable(KEY + "depth", blocks));
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        updateLabels();
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY,
                                  float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        MachineScreenStyle.panel(graphics, leftPos, topPos, imageWidth, imageHeight,
                MachineScreenStyle.ENERGETIC);
        BlockPos work = menu.workPosition();
        label(graphics, Component.translatable(KEY + "position",
                work.getX(), work.getY(), work.getZ()), leftPos + imageWidth / 2, topPos + 130);
        String[] labels = {"crystal", "tool", "target"};
        // Labels the first three menu slots in order; slot.x + 8 centers each label over its slot.
        for (int index = 0; index < labels.length; index++) {
            Slot slot = menu.getSlot(index);
            label(graphics, Component.translatable(KEY + labels[index]),
                    leftPos + slot.x + 8, topPos + 18);
        }
        MachineScreenStyle.slots(graphics, leftPos, topPos, menu.slots,
                MachineScreenStyle.ENERGETIC);
        LiquidTankWidget.xp(graphics, font, leftPos + 13, topPos + 28, 14, 24,
                menu.xpAmount(), mouseX, mouseY);
    }

    private void label(GuiGraphicsExtractor graphics, Component text, int center, int y) {
        // Subtracting half the text width centers the text on the given x.
        graphics.text(font, text, center - font.width(text) / 2, y, 0xff261d25, false);
    }
}
