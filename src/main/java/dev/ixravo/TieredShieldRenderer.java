/*
 * Unbaked special renderer for tiered shields, read from a single "texture" field. When baked, it
 * builds the shield model from the standard shield layer with a sprite lookup that redirects the
 * two plain base sprites to the configured texture under "entity/shield/". All other sprites, such
 * as banner patterns, pass through unchanged.
 */
package dev.ixravo;

import com.mojang.serialization.MapCodec;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.object.equipment.ShieldModel;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.special.ShieldSpecialRenderer;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.client.resources.model.sprite.SpriteId;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.resources.Identifier;

record TieredShieldRenderer(Identifier texture) implements SpecialModelRenderer.Unbaked<DataComponentMap> {
	static final MapCodec<TieredShieldRenderer> CODEC = Identifier.CODEC.fieldOf("texture")
			.xmap(TieredShieldRenderer::new, TieredShieldRenderer::texture);

	public MapCodec<TieredShieldRenderer> type() {
		return CODEC;
	}

	@Override
	public ShieldSpecialRenderer bake(SpecialModelRenderer.BakingContext context) {
		return new ShieldSpecialRenderer(sprite -> {
			if (sprite.equals(Sheets.SHIELD_BASE_NO_PATTERN) || sprite.equals(Sheets.SHIELD_BASE)) {
				// The patterned base takes a "_base" suffix. With texture ns:steel, SHIELD_BASE
				// becomes ns:entity/shield/steel_base and the no-pattern base becomes
				// ns:entity/shield/steel.
				Identifier shieldTexture = sprite.equals(Sheets.SHIELD_BASE)
						? texture.withSuffix("_base") : texture;
				sprite = new SpriteId(sprite.atlasLocation(),
						shieldTexture.withPrefix("entity/shield/"));
			}
			return context.sprites().get(sprite);
		}, new ShieldModel(context.entityModelSet().bakeLayer(ModelLayers.SHIELD)));
	}
}
