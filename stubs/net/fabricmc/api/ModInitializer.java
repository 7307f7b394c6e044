// Stand-in for the host's ModInitializer (skeleton; members follow the mod's calls).
package net.fabricmc.api;

public interface ModInitializer {
}
