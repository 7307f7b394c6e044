/*
 * Client screen for the planet forge. Four cycle buttons edit the shape, time, weather and mob
 * settings, and a fifth button sends id 8 to forge. update runs after init and every tick, and
 * relabels the buttons from menu.design(). It freezes the cycle buttons while menu.locked(), and
 * gates the forge button on the contents of slots 0 and 5. The background shows the slot names,
 * the upkeep price from menu.price() and one status line. Empty input slots carry explanatory
 * tooltips.
 */
package dev.ixravo;

import dev.ixravo.block.PlanetForgeMenu;
import dev.ixravo.world.PlanetDesign;
import dev.ixravo.world.PlanetUpkeep;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

final class PlanetForgeScreen extends AbstractContainerScreen<PlanetForgeMenu> {
    /**
     * Kept as fields so update can relabel and enable them after init creates them.
     */
    private CycleButton shape, time, weather, mobs; private Button forge;
    PlanetForgeScreen(PlanetForgeMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, 394, 228);
        inventoryLabelX = 109; inventoryLabelY = 126;
    }
    @Override protected void init() {
        super.init();
        shape = cycle(238, 24, 144, 0);
        time = cycle(238, 46, 144, 1);
        weather = cycle(238, 68, 144, 2);
        mobs = cycle(238, 90, 144, 3);
        // Id 8 comes right after ids 0–7, which the four settings use.
        forge = addRenderableWidget(Button.builder(Component.literal("Forge planet"), button -> minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 8)).bounds(leftPos + 286, topPos + 196, 96, 20).build());
        update();
    }
    /**
     * Forward sends setting * 2 and backward sends setting * 2 + 1, so stepping weather (setting
     * 2) backwards sends 5.
     */
    private CycleButton cycle(int x, int y, int width, int setting) {
        // Each setting uses two button ids: forward and backward.
        return addRenderableWidget(new CycleButton(leftPos + x, topPos + y, width, 20,
                direction -> minecraft.gameMode.handleInventoryButtonClick(menu.containerId, setting * 2 + (direction > 0 ? 0 : 1))));
    }
    private void update() {
        PlanetDesign design = menu.design();
        // The design's shape, time and weather values index straight into the name arrays.
        shape.setMessage(Component.literal(PlanetDesign.SHAPES[design.shape()]));
        time.setMessage(Component.literal(PlanetDesign.TIMES[design.time()]));
        weather.setMessage(Component.literal(PlanetDesign.WEATHERS[design.weather()]));
        mobs.setMessage(Component.literal(design.mobs() ? "Mobs: natural" : "Mobs: disabled"));
        // A locked forge refuses design edits, but the forge button stays usable and is relabelled
        // below.
        for (CycleButton button : new CycleButton[]{shape, time, weather, mobs}) button.active = !menu.locked();
        forge.setMessage(Component.literal(menu.locked() ? "Replace crystal" : "Forge planet"));
        // Forging needs an item in slot 0 and an empty slot 5, whether or not the forge is locked.
        forge.active = !menu.slots.get(0).getItem().isEmpty() && menu.slots.get(5).getItem().isEmpty();
    }
    @Override protected void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Tooltips appear only on empty slots among the first six. The hints array is ordered by
        // slot index 0–5, and occupied slots fall back to the normal item tooltip.
        if (hoveredSlot != null && hoveredSlot.index < 6 && !hoveredSlot.hasItem()) {
            String[] hints = {"An unused Pocket Planet. Created planets allow power replacement only.",
                "A Power Crystal bound to you; kept inside the planet.",
                "Optional terrain block. Unpriced materials are rejected.",
                "Optional Water, Lava or Liquid XP bucket; requires Natural or Floating islands.",
                "Optional biome: oak/spruce/cherry sapling, cactus, snow block, grass block, dandelion or poppy.",
                "Take your finished planet here."};
            // The hint is wrapped to 210 pixels.
            graphics.setTooltipForNextFrame(font, font.split(Component.literal(hints[hoveredSlot.index]), 210), mouseX, mouseY);
        } else super.extractTooltip(graphics, mouseX, mouseY);
    }
    @Override protected void containerTick() { super.containerTick(); update(); }
    @Override public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        MachineScreenStyle.Palette palette = MachineScreenStyle.ENERGETIC;
        MachineScreenStyle.panel(graphics, leftPos, topPos, imageWidth, imageHeight, palette);
        MachineScreenStyle.slots(graphics, leftPos, topPos, menu.slots, palette);
        String[] names = {"Planet", "Power", "Block", "Ocean", "Biome", "Output"};
        // The labels sit 38 pixels apart starting at x 16, so "Output" (i = 5) is drawn at leftPos
        // + 206.
        for (int i = 0; i < names.length; i++) graphics.text(font, names[i], leftPos + 16 + i * 38, topPos + 26, 0xFF252032, false);
        PlanetDesign design = menu.design(); PlanetDesign.Price cost = menu.price();
        graphics.text(font, "Maintain owner level " + cost.level(), leftPos + 12, topPos + 64, 0xFF252032, false);
        // The per-minute figure multiplies by 60L, so the product is computed as a long: 5 XP/s
        // shows as 300 XP/min.
        graphics.text(font, cost.xpPerSecond() + " XP/s / " + cost.xpPerSecond() * 60L + " XP/min", leftPos + 12, topPos + 78, 0xFF252032, false);
        graphics.text(font, "Per " + PlanetUpkeep.chunksPerUnit() + " loaded chunks (one planet bill)", leftPos + 12, topPos + 92, 0xFF252032, false);
        // When locked, the line shows loaded chunks, the current rate and a power status: 1 Ready,
        // 2 owner short, 3 Suspended, and any other value Not loaded. When unlocked, it shows the
        // design's invalid-reason text if there is one, and otherwise the default note.
        String status = menu.locked()
                ? "Loaded: " + menu.loadedChunks() + " chunks; " + menu.currentRate() + " XP/s. " + switch (menu.powerStatus()) { case 1 -> "Ready"; case 2 -> "Owner needs XP/levels"; case 3 -> "Suspended"; default -> "Not loaded"; }
                : !design.invalid().isEmpty() ? design.invalid() : "Ingredients consumed; crystal stays in orb.";
        // The status is wrapped at 370 pixels, but the break means only the first line is drawn.
        for (var line : font.split(Component.literal(status), 370)) { graphics.text(font, line, leftPos + 12, topPos + 114, 0xFF252032, false); break; }
    }
}
