/*
 * Draws a thin green beacon-style beam above a life drain beacon, but only while its drain flash
 * height is positive. extractRenderState copies the height and a looping animation time into
 * State. submit then passes these values to the vanilla beacon beam routine.
 */
package dev.ixravo;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.ixravo.block.LifeDrainBeaconBlockEntity;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BeaconRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.phys.Vec3;

final class LifeDrainBeaconRenderer implements BlockEntityRenderer<LifeDrainBeaconBlockEntity, LifeDrainBeaconRenderer.State> {
    LifeDrainBeaconRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(LifeDrainBeaconBlockEntity beacon, State state, float partialTick, Vec3 camera, ModelFeatureRenderer.CrumblingOverlay breaking) {
        BlockEntityRenderer.super.extractRenderState(beacon, state, partialTick, camera, breaking);
        state.height = beacon.drainFlashHeight();
        // Taking game time modulo 40 keeps the float small and precise. It also makes the beam
        // animation repeat every 40 ticks, giving values in [0, 40).
        state.animationTime = Math.floorMod(beacon.getLevel().getGameTime(), 40) + partialTick;
    }

    public boolean shouldRenderOffScreen() {
        // The beam rises above the block, so it must be drawn even when the block itself is out of
        // view.
        return true;
    }

    @Override
    public void submit(State state, PoseStack pose, SubmitNodeCollector nodes, CameraRenderState camera) {
        // A height of zero or less means there is no flash, so nothing is submitted.
        if (state.height <= 0) return;
        // The beam starts at the block and is height + 1 blocks tall, so a height of 3 gives 4
        // blocks. The colour is opaque ARGB, and the last two values are the inner and outer beam
        // radii.
        BeaconRenderer.submitBeaconBeam(pose, nodes, BeaconRenderer.BEAM_LOCATION, 1F,
                state.animationTime, 0, state.height + 1, 0xFFA7FF4A, 0.045F, 0.075F);
    }

    static final class State extends BlockEntityRenderState {
        private int height;
        private float animationTime;
    }
}
