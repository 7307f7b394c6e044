/*
 * Renders a pipe block entity's side attachments, filter markers, a moving liquid blob and the
 * cargo item travelling through it. extractRenderState copies everything it needs from the pipe
 * into a reusable State, and submit then draws from that State using pose transforms measured from
 * the block centre. Item states are filled through the item model resolver. The filter marker and
 * liquid models are plain item stacks whose ITEM_MODEL component is swapped. These stacks are
 * built lazily and cached on the renderer, so every pipe drawn by this renderer shares them.
 */
package dev.ixravo;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.ixravo.block.ItemPipeBlockEntity;
import dev.ixravo.block.TankBlockEntity;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Locale;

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
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

final class ItemPipeRenderer implements BlockEntityRenderer<ItemPipeBlockEntity, ItemPipeRenderer.State> {
    private final ItemModelResolver items;
    /**
     * Created on the first pipe that has a filter and reused afterwards; only its model component
     * differs from a normal filter item.
     */
    private ItemStack filterMarker;
    /**
     * One bucket stack per liquid kind, each given a pipe_ model. OTHER borrows the water model.
     */
    private final EnumMap<TankBlockEntity.Liquid, ItemStack> liquidModels = new EnumMap<>(TankBlockEntity.Liquid.class);

    ItemPipeRenderer(BlockEntityRendererProvider.Context context) {
        items = context.itemModelResolver();
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(ItemPipeBlockEntity pipe, State state, float partialTick, Vec3 camera, ModelFeatureRenderer.CrumblingOverlay breaking) {
        BlockEntityRenderer.super.extractRenderState(pipe, state, partialTick, camera, breaking);
        // State objects are reused across frames, so the cargo and liquid states are cleared
        // first; otherwise an emptied pipe would keep drawing its last contents.
        state.item.clear();
        state.liquid.clear();
        // Every model lookup below needs the level, so without one the method stops with the cargo
        // and liquid states left empty.
        if (pipe.getLevel() == null) return;
        for (Direction side : Direction.values()) {
            ItemStackRenderState attachment = state.attachments[side.ordinal()];
            attachment.clear();
            items.updateForTopItem(attachment, pipe.attachment(side), ItemDisplayContext.FIXED, pipe.getLevel(), null, 0);
            ItemStackRenderState marker = state.markers[side.ordinal()];
            marker.clear();
            // The marker state was already cleared, so a side without a filter ends up submitting
            // an empty marker.
            if (pipe.filter(side).isEmpty()) continue;
            if (filterMarker == null) {
                filterMarker = new ItemStack(ModItems.FILTER);
                filterMarker.set(DataComponents.ITEM_MODEL, IxraVo.id("filter_marker"));
            }
            items.updateForTopItem(marker, filterMarker, ItemDisplayContext.FIXED, pipe.getLevel(), null, 0);
        }
        // Time is measured in ticks plus the partial-tick fraction, so the cargo and liquid
        // positions move smoothly between ticks.
        double time = pipe.getLevel().getGameTime() + partialTick;
        ItemPipeBlockEntity.LiquidFlow flow = pipe.liquidFlow();
        if (flow != null) {
            double progress = flow.progress(time);
            // Progress outside [0, 1) means the flow is not currently in the pipe, and the liquid
            // state stays cleared.
            if (progress >= 0.0 && progress < 1.0) {
                state.liquidPosition = flow.offset(progress);
                ItemStack model = liquidModels.computeIfAbsent(flow.liquid(), liquid -> {
                    ItemStack stack = new ItemStack(Items.BUCKET);
                    // For example, LAVA maps to the model id pipe_lava, and OTHER maps to
                    // pipe_water.
                    stack.set(DataComponents.ITEM_MODEL, IxraVo.id("pipe_" + (liquid == TankBlockEntity.Liquid.OTHER ? "water" : liquid.name().toLowerCase(Locale.ROOT))));
                    return stack;
                });
                items.updateForTopItem(state.liquid, model, ItemDisplayContext.FIXED, pipe.getLevel(), null, 0);
            }
        }
        if (pipe.cargo().isEmpty()) return;
        state.position = pipe.renderOffset(time);
        // The angle advances 9 degrees per tick, so the cargo makes one full turn every 40 ticks.
        // At time 45 the angle is 405 % 360 = 45.
        state.angle = (float) (time * 9.0 % 360.0);
        items.updateForTopItem(state.item, pipe.cargo(), ItemDisplayContext.GROUND, pipe.getLevel(), null, 0);
    }

    @Override
    public void submit(State state, PoseStack pose, SubmitNodeCollector nodes, CameraRenderState camera) {
        for (Direction side : Direction.values()) {
            ItemStackRenderState attachment = state.attachments[side.ordinal()];
            // A marker is drawn only inside this branch, so a filter on a side without an
            // attachment is never shown.
            if (attachment.isEmpty()) continue;
            pose.pushPose();
            // Moves the origin to the centre of that face. For UP this is (0.5, 1.0, 0.5).
            pose.translate(0.5 + side.getStepX() * 0.5, 0.5 + side.getStepY() * 0.5, 0.5 + side.getStepZ() * 0.5);
            // Rotates the +X axis onto the face normal, so the model's +X points out of whichever
            // face it is on.
            pose.mulPose(new Matrix4f().rotation(new Quaternionf().rotationTo(1, 0, 0, side.getStepX(), side.getStepY(), side.getStepZ())));
            attachment.submit(pose, nodes, state.lightCoords, OverlayTexture.NO_OVERLAY, 0);
            // The marker uses the same transform as the attachment, so it sits directly on it.
            state.markers[side.ordinal()].submit(pose, nodes, state.lightCoords, OverlayTexture.NO_OVERLAY, 0);
            pose.popPose();
        }
        if (!state.liquid.isEmpty()) {
            pose.pushPose();
            // The liquid offset is relative to the block centre, just like the cargo position.
            pose.translate(0.5 + state.liquidPosition.x, 0.5 + state.liquidPosition.y, 0.5 + state.liquidPosition.z);
            state.liquid.submit(pose, nodes, state.lightCoords, OverlayTexture.NO_OVERLAY, 0);
            pose.popPose();
        }
        if (state.item.isEmpty()) return;
        pose.pushPose();
        pose.translate(0.5 + state.position.x, 0.5 + state.position.y, 0.5 + state.position.z);
        // The cargo spins about the vertical axis and is then drawn at half size.
        pose.mulPose(new Matrix4f().rotationY((float) Math.toRadians(state.angle)));
        pose.scale(0.5F, 0.5F, 0.5F);
        state.item.submit(pose, nodes, state.lightCoords, OverlayTexture.NO_OVERLAY, 0);
        pose.popPose();
    }

    /**
     * A per-frame snapshot of one pipe. The attachments and markers arrays are indexed by
     * Direction.ordinal().
     */
    static final class State extends BlockEntityRenderState {
        private final ItemStackRenderState item = new ItemStackRenderState();
        private final ItemStackRenderState[] attachments = Arrays.stream(Direction.values())
                .map(side -> new ItemStackRenderState()).toArray(ItemStackRenderState[]::new);
        private final ItemStackRenderState[] markers = Arrays.stream(Direction.values())
                .map(side -> new ItemStackRenderState()).toArray(ItemStackRenderState[]::new);
        private final ItemStackRenderState liquid = new ItemStackRenderState();
        private Vec3 liquidPosition = Vec3.ZERO;
        private Vec3 position = Vec3.ZERO;
        private float angle;
    }
}
