/*
 * Block entity renderer that floats the chunk loader's own item model above an active chunk loader
 * and bobs it up and down. Extraction fills a per-frame State with the resolved item model and a
 * vertical lift. submit then draws that model at the block's center raised by the lift, and draws
 * nothing when extraction left the model empty.
 */
package dev.ixravo;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.ixravo.block.ChunkLoaderBlock;
import dev.ixravo.block.ChunkLoaderBlockEntity;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

final class ChunkLoaderRenderer implements BlockEntityRenderer<ChunkLoaderBlockEntity, ChunkLoaderRenderer.State> {
    /**
     * Length of one full bob, in game ticks.
     */
    private static final int BOB_PERIOD = 48;

    private final ItemModelResolver models;
    /**
     * Built on first use and reused for every loader this renderer draws.
     */
    private ItemStack crystal;

    ChunkLoaderRenderer(BlockEntityRendererProvider.Context context) {
        models = context.itemModelResolver();
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(ChunkLoaderBlockEntity loader, State state, float partialTick, Vec3 camera,
                                   ModelFeatureRenderer.CrumblingOverlay breaking) {
        BlockEntityRenderer.super.extractRenderState(loader, state, partialTick, camera, breaking);
        // Cleared first so that an inactive or level-less loader leaves an empty state, which
        // submit skips.
        state.crystal.clear();
        Level level = loader.getLevel();
        if (level == null || !loader.getBlockState().getValue(ChunkLoaderBlock.ACTIVE)) {
            return;
        }
        // A whole-period bob always returns to its start, so the crystal seamlessly loops.
        double time = Math.floorMod(level.getGameTime(), BOB_PERIOD) + partialTick;
        // The lift swings between 0.08 and 0.20 blocks: at tick 12 of 48, sin(π/2) = 1 gives 0.20,
        // and at ticks 0 and 24 it is 0.14.
        state.lift = 0.14 + Math.sin(time * Math.PI * 2.0 / BOB_PERIOD) * 0.06;
        if (crystal == null) {
            crystal = new ItemStack(ModBlocks.CHUNK_LOADER.asItem());
        }
        models.updateForTopItem(state.crystal, crystal, ItemDisplayContext.NONE, level, null, 0);
    }

    @Override
    public void submit(State state, PoseStack pose, SubmitNodeCollector nodes, CameraRenderState camera) {
        if (state.crystal.isEmpty()) {
            return;
        }
        pose.pushPose();
        pose.translate(0.5, 0.5 + state.lift, 0.5);
        // The packed light 0x00F000F0 is the maximum block and sky light, so the crystal renders
        // fully bright whatever the surrounding light.
        state.crystal.submit(pose, nodes, 0x00F000F0, OverlayTexture.NO_OVERLAY, 0);
        pose.popPose();
    }

    static final class State extends BlockEntityRenderState {
        private final ItemStackRenderState crystal = new ItemStackRenderState();
        private double lift;
    }
}
