// Stand-in for the host's ClientModInitializer (skeleton; members follow the mod's calls).
package net.fabricmc.api;

public interface ClientModInitializer {
}
