// Stand-in for Minecraft's AvatarRenderState: a player-shaped model's skin and visible layers.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.player.PlayerSkin;

public class AvatarRenderState extends LivingEntityRenderState {
    public PlayerSkin skin;
    public float speedValue;
    public boolean showHat;
    public boolean showJacket;
    public boolean showLeftSleeve;
    public boolean showRightSleeve;
    public boolean showLeftPants;
    public boolean showRightPants;
}
