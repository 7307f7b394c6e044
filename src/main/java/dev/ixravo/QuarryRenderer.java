/*
 * Renders a glinting diamond pickaxe swinging over the block a quarry is working on, for up to 20
 * ticks after its last recorded work. extractRenderState copies the timing and position into a
 * State each frame. submit draws from that State alone, so a cleared item state means nothing is
 * drawn.
 */
package dev.ixravo;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.ixravo.block.QuarryBlockEntity;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Draws a glinting pickaxe swinging at the quarry's current work position. */
final class QuarryRenderer implements BlockEntityRenderer<QuarryBlockEntity, QuarryRenderer.State> {
    private final ItemModelResolver models;
    /**
     * Built lazily on the first frame and reused for every quarry this renderer draws.
     */
    private ItemStack pick;

    QuarryRenderer(BlockEntityRendererProvider.Context context) {
        models = context.itemModelResolver();
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    /**
     * The pick is drawn at the work position rather than on the block itself, so it is still drawn
     * when the quarry block is off screen.
     */
    public boolean shouldRenderOffScreen() {
        return true;
    }

    public int getViewDistance() {
        return 128;
    }

    @Override
    public void extractRenderState(QuarryBlockEntity quarry, State state, float partialTick,
                                   Vec3 cameraPosition, ModelFeatureRenderer.CrumblingOverlay crumbling) {
        BlockEntityRenderer.super.extractRenderState(quarry, state, partialTick,
                cameraPosition, crumbling);
        // Cleared first, so every early return below leaves an empty item state, which submit
        // skips.
        state.pick.clear();
        Level level = quarry.getLevel();
        BlockPos work = quarry.workingPosition();
        if (level == null || work == null || quarry.workedAt() == Long.MIN_VALUE) return;
        // Ticks since the last work, plus the frame fraction. A quarry that has never worked
        // reports Long.MIN_VALUE and is excluded above.
        double age = level.getGameTime() - quarry.workedAt() + partialTick;
        if (age < 0 || age > 20) return;
        // The offset is relative to the quarry's lower corner, where drawing starts. A quarry at
        // 10,64,10 working at 12,60,15 gives 2.5,-3.5,5.5, which is the work block's center.
        state.offset = Vec3.atCenterOf(work).subtract(Vec3.atLowerCornerOf(quarry.getBlockPos()));
        // Swings the pick back and forth over a ten-tick period.
        state.swing = (float) (Math.sin(age * Math.PI * 2 / 10) * 45 - 25);
        if (pick == null) {
            pick = new ItemStack(Items.DIAMOND_PICKAXE);
            pick.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
        }
        models.updateForTopItem(state.pick, pick, ItemDisplayContext.FIXED, level, null, 0);
    }

    @Override
    public void submit(State state, PoseStack pose, SubmitNodeCollector nodes,
                       CameraRenderState camera) {
        if (state.pick.isEmpty()) return;
        pose.pushPose();
        // Lifted half a block so the pick hovers above the center of the work block before the
        // rotation and scaling.
        pose.translate(state.offset.x, state.offset.y + 0.5, state.offset.z);
        // The swing runs from -70 to 20 degrees: age 0 gives -25, age 2.5 gives 20 and age 7.5
        // gives -70.
        pose.rotateDegrees(Axis.ZP, state.swing);
        pose.scale(1.25F, 1.25F, 1.25F);
        state.pick.submit(pose, nodes, 15728880, OverlayTexture.NO_OVERLAY, 0);
        pose.popPose();
    }

    /**
     * Per-frame snapshot passed from extractRenderState to submit; offset and swing only mean
     * something when pick is filled.
     */
    static final class State extends BlockEntityRenderState {
        final ItemStackRenderState pick = new ItemStackRenderState();
        Vec3 offset = Vec3.ZERO;
        float swing;
    }
}
