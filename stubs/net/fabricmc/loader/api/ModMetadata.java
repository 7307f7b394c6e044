// Stand-in for Fabric Loader's ModMetadata: a mod's id and display name.
package net.fabricmc.loader.api;

public interface ModMetadata {
    String getId();

    String getName();
}
