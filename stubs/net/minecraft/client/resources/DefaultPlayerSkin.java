// Stand-in for Minecraft's DefaultPlayerSkin: the fallback player skin.
package net.minecraft.client.resources;

import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

public class DefaultPlayerSkin {
    private static final PlayerSkin DEFAULT = new PlayerSkin(new ClientAsset.ResourceTexture(
            Identifier.withDefaultNamespace("entity/player/wide/steve"),
            Identifier.withDefaultNamespace("textures/entity/player/wide/steve.png")), PlayerModelType.WIDE);

    public static PlayerSkin getDefaultSkin() {
        return DEFAULT;
    }
}
