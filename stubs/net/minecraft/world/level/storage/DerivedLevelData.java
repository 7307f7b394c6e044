// Stand-in for Minecraft's DerivedLevelData: level data of a secondary level, backed by the overworld's.
package net.minecraft.world.level.storage;

public class DerivedLevelData extends LevelData {
    private final WorldData worldData;
    private final LevelData wrapped;

    public DerivedLevelData(WorldData worldData, LevelData wrapped) {
        this.worldData = worldData;
        this.wrapped = wrapped;
    }

    @Override
    public RespawnData getRespawnData() {
        return wrapped.getRespawnData();
    }
}
