/*
 * Block entity renderer that floats an orb item above portal orb blocks. extractRenderState builds
 * the item stack, swapping in an idle model when the orb has no link, resolves it into the state's
 * item render state and computes a bobbing height. submit then draws that item at the block's
 * center column at that height.
 */
package dev.ixravo;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.ixravo.block.NexusPortalOrbBlockEntity;
import dev.ixravo.block.PortalOrbBlockEntity;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

final class TravelOrbRenderer<T extends BlockEntity>
		implements BlockEntityRenderer<T, TravelOrbRenderer.State> {
	private final ItemModelResolver models;

	TravelOrbRenderer(BlockEntityRendererProvider.Context context) {
		this.models = context.itemModelResolver();
	}

	@Override
	public State createRenderState() {
		return new State();
	}

	@Override
	public void extractRenderState(
			T orb, State state, float partialTicks, Vec3 cameraPosition,
			ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
		BlockEntityRenderer.super.extractRenderState(
				orb, state, partialTicks, cameraPosition, crumblingOverlay);
		// Clearing first means a block entity with no level leaves an empty item, which submit
		// skips.
		state.item.clear();
		Level world = orb.getLevel();
		if (world == null) return;
		boolean nexus = orb instanceof NexusPortalOrbBlockEntity;
		// Nexus orbs always count as linked. A portal orb is linked only when link() is non-null,
		// and any other block entity type is unlinked.
		boolean linked = nexus || orb instanceof PortalOrbBlockEntity portal && portal.link() != null;
		ItemStack stack = new ItemStack(nexus ? ModItems.NEXUS_PORTAL_ORB : ModItems.PORTAL_ORB);
		if (!linked) {
			// Unlinked orbs render with the portal_orb_idle item model instead of the stack's own
			// model.
			stack.set(DataComponents.ITEM_MODEL, IxraVo.id("portal_orb_idle"));
		}
		models.updateForTopItem(state.item, stack, ItemDisplayContext.NONE, world, null, 0);
		// Bobs with a 96-tick period and 0.035 amplitude around 0.56. floorMod keeps the phase in
		// 0..95 however large the game time grows. At game time 24 with no partial tick, sin(π/2)
		// is 1, giving height 0.595.
		state.height = 0.56 + Math.sin(
				(Math.floorMod(world.getGameTime(), 96) + partialTicks) * Math.PI * 2 / 96) * 0.035;
	}

	@Override
	public void submit(State state, PoseStack pose, SubmitNodeCollector nodes, CameraRenderState camera) {
		if (state.item.isEmpty()) return;
		pose.pushPose();
		// Moves to the horizontal center of the block before raising the item to the bobbing
		// height.
		pose.translate(0.5, state.height, 0.5);
		state.item.submit(pose, nodes, state.lightCoords, OverlayTexture.NO_OVERLAY, 0);
		pose.popPose();
	}

	static final class State extends BlockEntityRenderState {
		final ItemStackRenderState item = new ItemStackRenderState();
		double height;
	}
}
