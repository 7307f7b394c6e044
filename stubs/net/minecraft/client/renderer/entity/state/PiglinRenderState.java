// Stand-in for Minecraft's PiglinRenderState: render state of that mob.
package net.minecraft.client.renderer.entity.state;

public class PiglinRenderState extends LivingEntityRenderState {
}
