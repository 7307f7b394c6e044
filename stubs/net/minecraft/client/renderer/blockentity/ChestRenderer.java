// Stand-in for the host's ChestRenderer (skeleton; members follow the mod's calls).
package net.minecraft.client.renderer.blockentity;

public class ChestRenderer<T> {
}
