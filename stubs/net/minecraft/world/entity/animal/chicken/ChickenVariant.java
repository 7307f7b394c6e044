// Stand-in for Minecraft's ChickenVariant: a chicken look (its texture id), kept in a data-driven registry.
package net.minecraft.world.entity.animal.chicken;

import com.mojang.serialization.Codec;
import net.minecraft.resources.Identifier;

public record ChickenVariant(Identifier assetId) {
    public static final Codec<ChickenVariant> DIRECT_CODEC = Identifier.CODEC.fieldOf("asset_id").codec()
            .xmap(ChickenVariant::new, ChickenVariant::assetId);
}
