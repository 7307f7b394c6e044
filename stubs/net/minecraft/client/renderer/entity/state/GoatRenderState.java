// Stand-in for Minecraft's GoatRenderState: render state of a goat, with its horns.
package net.minecraft.client.renderer.entity.state;

public class GoatRenderState extends LivingEntityRenderState {
    public boolean hasLeftHorn;
    public boolean hasRightHorn;
}
