// Stand-in for the host's BlockStateModel (skeleton; members follow the mod's calls).
package net.minecraft.client.renderer.block.dispatch;

public class BlockStateModel {
}
