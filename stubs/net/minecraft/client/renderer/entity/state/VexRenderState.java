// Stand-in for Minecraft's VexRenderState: render state of that mob.
package net.minecraft.client.renderer.entity.state;

public class VexRenderState extends LivingEntityRenderState {
}
