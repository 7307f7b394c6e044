// Stand-in for Minecraft's CreeperRenderState: render state of that mob.
package net.minecraft.client.renderer.entity.state;

public class CreeperRenderState extends LivingEntityRenderState {
}
