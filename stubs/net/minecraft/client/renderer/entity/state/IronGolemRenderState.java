// Stand-in for Minecraft's IronGolemRenderState: render state of that mob.
package net.minecraft.client.renderer.entity.state;

public class IronGolemRenderState extends LivingEntityRenderState {
}
