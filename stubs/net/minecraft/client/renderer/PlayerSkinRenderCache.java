// Stand-in for the host's PlayerSkinRenderCache (skeleton; members follow the mod's calls).
package net.minecraft.client.renderer;

public class PlayerSkinRenderCache {
}
