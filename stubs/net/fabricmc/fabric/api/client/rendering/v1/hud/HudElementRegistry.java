// Stand-in for the host's HudElementRegistry (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.client.rendering.v1.hud;

public class HudElementRegistry {
}
