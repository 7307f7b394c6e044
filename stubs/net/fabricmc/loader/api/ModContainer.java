// Stand-in for Fabric Loader's ModContainer: a loaded mod's metadata.
package net.fabricmc.loader.api;

public interface ModContainer {
    ModMetadata getMetadata();
}
