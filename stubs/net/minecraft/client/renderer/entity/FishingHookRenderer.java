// Stand-in for the host's FishingHookRenderer (skeleton; members follow the mod's calls).
package net.minecraft.client.renderer.entity;

public class FishingHookRenderer {
}
