// Stand-in for Fabric Loader's FabricLoader: the config folder and the mods the launcher loaded.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private final List<ModContainer> mods = new ArrayList<>();

    public static FabricLoader getInstance() { return INSTANCE; }

    /** The folder a system property names, else run/config under the working directory. */
    public Path getConfigDir() { return Path.of(System.getProperty("fabric.configDir", "run/config")); }

    public Collection<ModContainer> getAllMods() { return List.copyOf(mods); }

    public Optional<ModContainer> getModContainer(String id) {
        return mods.stream().filter(mod -> mod.getMetadata().getId().equals(id)).findFirst();
    }

    public boolean isModLoaded(String id) { return getModContainer(id).isPresent(); }

    /** Host side: the launcher records each mod it loads. */
    public void addMod(String id, String name) {
        if (isModLoaded(id)) return;
        ModMetadata metadata = new ModMetadata() {
            @Override public String getId() { return id; }
            @Override public String getName() { return name; }
        };
        mods.add(() -> metadata);
    }
}
