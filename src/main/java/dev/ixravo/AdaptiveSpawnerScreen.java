/*
 * Client screen for the adaptive spawner: a mode cycle button, two toggles, a line naming the
 * stored mob, and fuel shown as text and a meter. Clicks send numeric ids to the server through
 * the inventory button-click path. Labels are rebuilt from synced menu settings on init and on
 * every container tick, so the text follows server state rather than local clicks. Setting 0 is
 * read as a Mode ordinal, settings 1 and 2 as on/off flags, and setting 4 as fuel out of 2048.
 */
package dev.ixravo;

import dev.ixravo.block.AdaptiveSpawnerBlockEntity;
import dev.ixravo.block.AdaptiveSpawnerMenu;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;

final class AdaptiveSpawnerScreen extends AbstractContainerScreen<AdaptiveSpawnerMenu> {
    private static final String KEY = "container.experience_works.adaptive_spawner.";
    /**
     * Index 0 is the mode cycle button; indices 1 and 2 are the toggles. For the toggles, the
     * index is both the setting shown and the id sent on click.
     */
    private final Button[] controls = new Button[3];

    AdaptiveSpawnerScreen(AdaptiveSpawnerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, 212, 219);
    }

    @Override
    protected void init() {
        super.init();
        // The cycle button reports a direction: a negative step sends 8, anything else sends 0.
        controls[0] = addRenderableWidget(new CycleButton(leftPos + 12, topPos + 67, 188, 18,
                direction -> send(direction < 0 ? 8 : 0)));
        for (int index = 1; index < controls.length; index++) {
            // Copied to an effectively final local so each lambda captures its own index rather
            // than the loop variable.
            final int setting = index;
            controls[index] = addRenderableWidget(Button.builder(Component.empty(), button -> send(setting))
                    .bounds(leftPos + 12, topPos + 67 + index * 19, 188, 18).build());
        }
        updateLabels();
    }

    private void send(int setting) {
        // Clicks are dropped when there is no game mode to route them through.
        if (minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, setting);
        }
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        updateLabels();
    }

    private void updateLabels() {
        // The synced value is used directly as an index into Mode.values(), so it must stay within
        // the enum's range.
        AdaptiveSpawnerBlockEntity.Mode mode = AdaptiveSpawnerBlockEntity.Mode.values()[menu.setting(0)];
        controls[0].setMessage(Component.translatable(KEY + "mode",
                Component.translatable(KEY + mode.name().toLowerCase(Locale.ROOT))));
        controls[1].setMessage(Component.translatable(KEY + "unattended", toggle(1)));
        controls[2].setMessage(Component.translatable(KEY + "rules", toggle(2)));
    }

    private Component toggle(int index) {
        // Any nonzero value reads as on.
        return Component.translatable(KEY + (menu.setting(index) == 0 ? "off" : "on"));
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Text colors are opaque ARGB values written as signed ints.
        graphics.text(font, title, 12, 10, -14344142, false);
        graphics.text(font, playerInventoryTitle, 26, 126, -14344142, false);
        EntityType<?> mob = menu.mobType();
        Component line = mob == null ? Component.translatable(KEY + "empty")
                : Component.translatable(KEY + "mob", mob.getDescription());
        graphics.text(font, line, 12, 24, -14409936, false);
        // Fuel shows as the current amount over a fixed 2048, the same maximum the meter in
        // extractBackground uses.
        graphics.text(font, Component.translatable(KEY + "fuel", menu.setting(4),
                2048), 42, 44, -14409936, false);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        MachineScreenStyle.panel(graphics, leftPos, topPos, imageWidth, imageHeight,
                MachineScreenStyle.ENERGETIC);
        MachineScreenStyle.slots(graphics, leftPos, topPos, menu.slots, MachineScreenStyle.ENERGETIC);
        MachineScreenStyle.meter(graphics, leftPos + 42, topPos + 55, 158, menu.setting(4),
                2048, MachineScreenStyle.ENERGETIC);
    }
}
