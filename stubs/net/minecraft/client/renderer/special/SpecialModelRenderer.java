// Stand-in for Minecraft's SpecialModelRenderer: an item model drawn by code; its unbaked form and baking context.
package net.minecraft.client.renderer.special;

import com.mojang.serialization.MapCodec;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.resources.model.sprite.SpriteGetter;

public interface SpecialModelRenderer<T> {
    interface Unbaked<T> {
        MapCodec<? extends Unbaked<T>> type();

        SpecialModelRenderer<T> bake(BakingContext context);
    }

    interface BakingContext {
        EntityModelSet entityModelSet();

        SpriteGetter sprites();
    }
}
