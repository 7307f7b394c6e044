/*
 * Draws the stored item flat on the front face of a deep storage block, plus a small lock icon
 * when the block is locked. extractRenderState copies the facing and both item models into a
 * reused State. submit then turns to the facing side and draws them at full brightness. The lock
 * icon is a paper stack whose item model is replaced by a custom one.
 */
package dev.ixravo;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.ixravo.block.DeepStorageBlockEntity;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

final class DeepStorageRenderer implements BlockEntityRenderer<DeepStorageBlockEntity, DeepStorageRenderer.State> {
    private final ItemModelResolver models;

    DeepStorageRenderer(BlockEntityRendererProvider.Context context) { models = context.itemModelResolver(); }

    @Override public State createRenderState() { return new State(); }

    @Override public void extractRenderState(DeepStorageBlockEntity barrel, State state, float partialTick, Vec3 cameraPosition, ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(barrel, state, partialTick, cameraPosition, breakProgress);
        // Both item states are cleared every frame because State objects are reused. Without this,
        // a lock icon or item from an earlier frame would stay visible after unlocking or while
        // the level is null.
        state.item.clear(); state.lock.clear(); state.facing = barrel.getBlockState().getValue(BlockStateProperties.HORIZONTAL_FACING);
        if (barrel.locked() && barrel.getLevel() != null) {
            ItemStack paper = new ItemStack(Items.PAPER);
            paper.set(DataComponents.ITEM_MODEL, IxraVo.id("deep_storage_lock"));
            models.updateForTopItem(state.lock, paper, ItemDisplayContext.FIXED, barrel.getLevel(), null, 0);
        }
        if (barrel.getLevel() != null) models.updateForTopItem(state.item, barrel.display(), ItemDisplayContext.FIXED, barrel.getLevel(), null, 0);
    }

    @Override public void submit(State state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        pose.pushPose(); pose.translate(0.5, 0.5, 0.5);
        // The yaw turns the local +Z offset toward the facing side: SOUTH 0, NORTH 180, WEST 270,
        // and EAST or any other value 90.
        float yaw = switch (state.facing) { case NORTH -> 180F; case SOUTH -> 0F; case WEST -> 270F; default -> 90F; };
        // The item is pushed 0.506 from the centre, just past the face at 0.5, so it does not sink
        // into the block surface. The Z scale of 0.1 flattens it.
        pose.rotateDegrees(Axis.YP, yaw); pose.translate(0, 0, 0.506); pose.scale(0.9F, 0.9F, 0.1F);
        // 0x00F000F0 is packed light with full block and sky light, so the item looks the same in
        // dark rooms.
        state.item.submit(pose, collector, 0x00F000F0, OverlayTexture.NO_OVERLAY, 0);
        pose.popPose();
        // Uses the same yaw as the item, then moves 0.28 sideways and 0.27 up toward a corner. At
        // 0.51 it sits in front of the item plane at 0.506, so it draws over the item.
        if (!state.lock.isEmpty()) { pose.pushPose(); pose.translate(0.5, 0.5, 0.5); pose.rotateDegrees(Axis.YP, yaw); pose.translate(0.28, 0.27, 0.51); pose.scale(0.24F, 0.24F, 0.08F); state.lock.submit(pose, collector, 0x00F000F0, OverlayTexture.NO_OVERLAY, 0); pose.popPose(); }
    }

    /**
     * item and lock start empty each frame. facing defaults to NORTH until the first extraction.
     */
    static final class State extends BlockEntityRenderState { final ItemStackRenderState item = new ItemStackRenderState(); final ItemStackRenderState lock = new ItemStackRenderState(); Direction facing = Direction.NORTH; }
}
