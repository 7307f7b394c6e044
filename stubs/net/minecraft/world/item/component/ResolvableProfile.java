// Stand-in for Minecraft's ResolvableProfile: a player profile stored for skins.
package net.minecraft.world.item.component;

import com.mojang.authlib.GameProfile;
import com.mojang.serialization.Codec;
import java.util.UUID;

public record ResolvableProfile(GameProfile profile) {
    /**
     * Uses "id/name" text, unlike Minecraft's object-or-player-name codec.
     */
    public static final Codec<ResolvableProfile> CODEC = Codec.STRING.xmap(
        text -> {
            int split = text.indexOf('/');
            return new ResolvableProfile(new GameProfile(UUID.fromString(text.substring(0, split)), text.substring(split + 1)));
        },
        resolvable -> resolvable.profile().id() + "/" + resolvable.profile().name());

    public static ResolvableProfile createResolved(GameProfile profile) {
        return new ResolvableProfile(profile);
    }
}
