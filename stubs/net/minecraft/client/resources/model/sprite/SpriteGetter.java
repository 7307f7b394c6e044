// Stand-in for Minecraft's SpriteGetter: finds the atlas sprite of a sprite id.
package net.minecraft.client.resources.model.sprite;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

@FunctionalInterface
public interface SpriteGetter {
    TextureAtlasSprite get(SpriteId sprite);
}
