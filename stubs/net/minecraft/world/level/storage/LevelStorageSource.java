// Stand-in for Minecraft's LevelStorageSource: the world folder and its access handle.
package net.minecraft.world.level.storage;

import java.nio.file.Path;

public class LevelStorageSource {
    public static class LevelStorageAccess {
        final Path root;

        public LevelStorageAccess(Path root) {
            this.root = root;
        }
    }
}
