// Stand-in for the host's VanillaHudElements (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.client.rendering.v1.hud;

public class VanillaHudElements {
}
