// Stand-in for the host's DynamicRegistries (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.event.registry;

public class DynamicRegistries {
}
