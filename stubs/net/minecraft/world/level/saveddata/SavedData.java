// Stand-in for Minecraft's SavedData: per-level persistent state with a dirty flag.
package net.minecraft.world.level.saveddata;

public abstract class SavedData {
    /**
     * Only ever set in this stub, never read or cleared; Minecraft clears it once the data is
     * saved.
     */
    private boolean dirty;

    public void setDirty() {
        dirty = true;
    }
}
