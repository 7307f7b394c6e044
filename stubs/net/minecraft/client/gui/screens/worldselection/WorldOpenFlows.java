// Stand-in for Minecraft's WorldOpenFlows: opening a saved world (the stand-in launcher has already opened the only world).
package net.minecraft.client.gui.screens.worldselection;

public class WorldOpenFlows {
    /**
     * Empty here, unlike Minecraft's, which loads the save and starts the integrated server.
     */
    public void openWorld(String levelId, Runnable onCancel) {
    }
}
