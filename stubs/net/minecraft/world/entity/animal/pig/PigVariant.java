// Stand-in for Minecraft's PigVariant: a pig look (its texture id), kept in a data-driven registry.
package net.minecraft.world.entity.animal.pig;

import com.mojang.serialization.Codec;
import net.minecraft.resources.Identifier;

public record PigVariant(Identifier assetId) {
    public static final Codec<PigVariant> DIRECT_CODEC = Identifier.CODEC.fieldOf("asset_id").codec()
            .xmap(PigVariant::new, PigVariant::assetId);
}
