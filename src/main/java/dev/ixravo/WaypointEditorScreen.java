/*
 * A small modal editor for one block position opened over the world map. With no marker it shows a
 * name field that creates a waypoint there. With an existing marker it offers only removal. Every
 * path, including cancel, returns to the parent map screen through onClose, and the game keeps
 * running underneath because the screen does not pause. The title is the marker's label or a
 * translated "new" text, and the coordinates are drawn beneath it.
 */
package dev.ixravo;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

final class WaypointEditorScreen extends Screen {
    private final WorldMapScreen parent;
    private final MapWaypoints waypoints;
    private final BlockPos position;
    private final MapWaypoints.Marker marker;

    /**
     * A null marker selects create mode, and a non-null marker selects remove mode; the same
     * choice decides the title passed to Screen.
     */
    WaypointEditorScreen(WorldMapScreen parent, MapWaypoints waypoints, BlockPos position, MapWaypoints.Marker marker) {
        super(marker == null ? Component.translatable("screen.experience_works.waypoint.new") : marker.label());
        this.parent = parent;
        this.waypoints = waypoints;
        this.position = position;
        this.marker = marker;
    }

    @Override
    protected void init() {
        // left is the x of a 190-pixel row centred on the screen, holding two 92-pixel buttons
        // with a 6-pixel gap (92 + 6 + 92 = 190); the buttons sit 26 pixels below the vertical
        // centre.
        int left = width / 2 - 95, top = height / 2;
        if (marker == null) {
            EditBox name = addRenderableWidget(new EditBox(font, left, top, 190, 20, title));
            name.setMaxLength(32);
            name.setValue(Component.translatable("screen.experience_works.waypoint.default").getString());
            // Anchoring the selection at 0 while the cursor sits at the end of the default name
            // selects all of it, so typing replaces it.
            name.setHighlightPos(0);
            setInitialFocus(name);
            addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> {
                String value = name.getValue().strip();
                // A name that is empty or only whitespace is ignored: nothing is added and the
                // screen stays open.
                if (!value.isEmpty()) {
                    waypoints.add(value, position);
                    onClose();
                }
            }).bounds(left, top + 26, 92, 20).build());
        } else {
            addRenderableWidget(Button.builder(Component.translatable("screen.experience_works.waypoint.remove"),
                    button -> {
                        waypoints.remove(marker);
                        onClose();
                    }).bounds(left, top + 26, 92, 20).build());
        }
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), button -> onClose())
                .bounds(left + 98, top + 26, 92, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The backdrop and panel are drawn first and super is called last, so the buttons and edit
        // box render on top of the panel.
        graphics.fill(0, 0, width, height, 0xF0211B29);
        MachineScreenStyle.panel(graphics, width / 2 - 108, height / 2 - 42, 216, 100, MachineScreenStyle.ENERGETIC);
        MachineScreenStyle.centeredText(graphics, font, title, width / 2, height / 2 - 30, 0xFF252032);
        MachineScreenStyle.centeredText(graphics, font, Component.translatable(
                "hud.experience_works.minimap.coordinates", position.getX(), position.getY(), position.getZ()),
                width / 2, height / 2 - 16, 0xFF252032);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void onClose() {
        // Returns to the map screen instead of closing the GUI, so every button path lands back on
        // the map.
        minecraft.gui.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
