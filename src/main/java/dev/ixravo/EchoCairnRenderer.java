/*
 * Draws each echo cairn block as a standing player figure wearing the skin of the stored profile.
 * Work is split in two steps: extractRenderState copies facing, skin, arm width and a render type
 * into a State, and submit reads only that State to place and queue the model. Render types are
 * built lazily, one per skin texture, and kept for the renderer's lifetime.
 */
package dev.ixravo;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import dev.ixravo.block.EchoCairnBlockEntity;
import dev.ixravo.mixin.EchoCairnPipelineAccess;
import dev.ixravo.mixin.EchoCairnRenderTypeAccess;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.PlayerSkinRenderCache;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.phys.Vec3;

final class EchoCairnRenderer implements BlockEntityRenderer<EchoCairnBlockEntity,
		EchoCairnRenderer.State> {
	/**
	 * Pipeline derived from the entity pipeline, with its own fragment shader, alpha cutout at
	 * 0.1, culling off, and the color and depth state of ENTITY_CUTOUT.
	 */
	private static final RenderPipeline PIPELINE = EchoCairnPipelineAccess
			.ixravo$register(RenderPipeline.builder(EchoCairnPipelineAccess.ixravo$entity())
			.withLocation(IxraVo.id("pipeline/echo_cairn"))
			.withFragmentShader(IxraVo.id("core/echo_cairn"))
			.withShaderDefine("NO_OVERLAY").withShaderDefine("ALPHA_CUTOUT", 0.1F)
			.withCull(false).withColorTargetState(RenderPipelines.ENTITY_CUTOUT
					.getColorTargetStates().getFirst())
			.withDepthStencilState(RenderPipelines.ENTITY_CUTOUT.getDepthStencilState())
			.build());
	private final PlayerModel normal;
	private final PlayerModel slim;
	private final PlayerSkinRenderCache skins;
	/**
	 * Keyed by skin texture, so a RenderType is built once per texture instead of on every
	 * extraction.
	 */
	private final Map<Identifier, RenderType> materials = new HashMap<>();

	EchoCairnRenderer(final BlockEntityRendererProvider.Context context) {
		// Wide and slim arms come from different baked layers, so both models are kept and submit
		// picks one.
		this.normal = new PlayerModel(context.bakeLayer(ModelLayers.PLAYER), false);
		this.slim = new PlayerModel(context.bakeLayer(ModelLayers.PLAYER_SLIM), true);
		this.skins = context.playerSkinRenderCache();
	}

	@Override
	public State createRenderState() {
		return new State();
	}

	@Override
	public void extractRenderState(final EchoCairnBlockEntity cairn, final State state,
			final float partialTick, final Vec3 cameraPosition,
			final ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
		BlockEntityRenderer.super.extractRenderState(cairn, state, partialTick,
				cameraPosition, crumblingOverlay);
		state.facing = cairn.facing();
		// A cairn without a profile falls back to the default skin; otherwise the skin comes from
		// the render cache's entry for that profile.
		final PlayerSkin skin = cairn.profile() == null ? DefaultPlayerSkin.getDefaultSkin()
				: this.skins.getOrDefault(cairn.profile()).playerSkin();
		state.avatar.skin = skin;
		// The skin's own model type, not the profile, decides whether the slim model is drawn.
		state.slim = skin.model() == PlayerModelType.SLIM;
		state.avatar.speedValue = 1.0F;
		// The chained assignment turns on all six outer skin layers at once.
		state.avatar.showHat = state.avatar.showJacket = state.avatar.showLeftSleeve =
				state.avatar.showRightSleeve = state.avatar.showLeftPants =
				state.avatar.showRightPants = true;
		final Identifier texture = skin.body().texturePath();
		state.material = this.materials.computeIfAbsent(texture, key ->
				EchoCairnRenderTypeAccess.ixravo$create("experience_works_echo_cairn",
				RenderSetup.builder(PIPELINE).withTexture("Sampler0", key)
				.useLightmap().createRenderSetup()));
	}

	@Override
	public void submit(final State state, final PoseStack poseStack,
			final SubmitNodeCollector nodeCollector, final CameraRenderState camera) {
		poseStack.pushPose();
		// Moves to the block's horizontal centre and 24.5/16 = 1.53125 blocks up, then turns by
		// the stored facing about the vertical axis.
		poseStack.translate(0.5D, 24.5D / 16.0D, 0.5D);
		poseStack.rotateDegrees(Axis.YP, -state.facing);
		// Negating X and Y is a half-turn about Z, which stands the Y-down model upright without
		// mirroring it; the size 60/64 = 0.9375 shrinks it slightly.
		poseStack.scale(-60.0F / 64.0F, -60.0F / 64.0F, 60.0F / 64.0F);
		// Color -1 sets every channel to full, so the skin is drawn untinted.
		nodeCollector.submitModel(state.slim ? this.slim : this.normal, state.avatar, poseStack,
				state.material, state.lightCoords, OverlayTexture.NO_OVERLAY, -1, null, 0);
		poseStack.popPose();
	}

	static final class State extends BlockEntityRenderState {
		final AvatarRenderState avatar = new AvatarRenderState();
		boolean slim;
		float facing;
		RenderType material;
	}
}
