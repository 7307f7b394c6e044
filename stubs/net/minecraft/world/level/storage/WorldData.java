// Stand-in for Minecraft's WorldData: the save's overworld level data.
package net.minecraft.world.level.storage;

public class WorldData {
    private final LevelData overworldData = new LevelData();

    public LevelData overworldData() {
        return overworldData;
    }
}
