// Stand-in for Fabric's HudElementRegistry: HUD elements in layer order (vanilla layers hold no drawing here).
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private record Layer(Identifier id, HudElement element) {
    }

    private static final List<Layer> LAYERS = new ArrayList<>(List.of(
            new Layer(VanillaHudElements.CROSSHAIR, null),
            new Layer(VanillaHudElements.HOTBAR, null),
            new Layer(VanillaHudElements.FOOD_BAR, null)));

    private HudElementRegistry() {
    }

    public static void attachElementAfter(Identifier after, Identifier id, HudElement element) {
        int index = LAYERS.size();
        for (int i = 0; i < LAYERS.size(); i++) {
            if (LAYERS.get(i).id().equals(after)) index = i + 1;
        }
        LAYERS.add(index, new Layer(id, element));
    }

    /** Host side: draws every registered element once, in layer order. */
    public static void extract(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        for (Layer layer : List.copyOf(LAYERS)) {
            if (layer.element() != null) layer.element().extractRenderState(graphics, deltaTracker);
        }
    }
}
