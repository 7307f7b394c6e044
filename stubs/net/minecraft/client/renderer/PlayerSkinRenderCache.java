// Stand-in for Minecraft's PlayerSkinRenderCache: the skin to draw for a profile (the default skin here; no skins are fetched).
package net.minecraft.client.renderer;

import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.item.component.ResolvableProfile;

public class PlayerSkinRenderCache {
    public RenderInfo getOrDefault(ResolvableProfile profile) {
        return new RenderInfo(DefaultPlayerSkin.getDefaultSkin());
    }

    public record RenderInfo(PlayerSkin playerSkin) {
    }
}
