// Stand-in for Minecraft's SubmitNodeCollector: takes models to draw and draws nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.resources.model.sprite.SpriteGetter;
import net.minecraft.client.resources.model.sprite.SpriteId;

public interface SubmitNodeCollector {
    SubmitNodeCollector order(int order);

    <S> void submitModel(Model<? super S> model, S state, PoseStack pose, int light, int overlay, int color,
            SpriteId sprite, SpriteGetter sprites, int outlineColor);

    <S> void submitModel(Model<? super S> model, S state, PoseStack pose, RenderType renderType, int light, int overlay,
            int color, ModelFeatureRenderer.CrumblingOverlay crumbling, int outlineColor);

    <S> void submitCrumblingOverlay(Model<? super S> model, S state, PoseStack pose, RenderType renderType, int light,
            int overlay, int color, ModelFeatureRenderer.CrumblingOverlay crumbling);
}
