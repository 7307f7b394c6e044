// Stand-in for Minecraft's ChestRenderState: a chest's facing and lid openness.
package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.core.Direction;

public class ChestRenderState extends BlockEntityRenderState {
    public Direction facing = Direction.SOUTH;
    public float open;
}
