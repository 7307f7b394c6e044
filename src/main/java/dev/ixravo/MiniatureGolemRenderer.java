/*
 * Renders an iron golem and also draws the item in its main hand. extractRenderState resolves that
 * item into the tool field of the custom State each frame, and the added layer places it at the
 * flower-holding arm and submits it. Both cast the render state to State, so createRenderState
 * must keep returning State.
 */
package dev.ixravo;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.animal.golem.IronGolemModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.IronGolemRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.IronGolemRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.item.ItemDisplayContext;

final class MiniatureGolemRenderer extends IronGolemRenderer {
    private final ItemModelResolver items;

    MiniatureGolemRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.items = context.getItemModelResolver();
        addLayer(new RenderLayer<IronGolemRenderState, IronGolemModel>(this) {
            @Override
            public void submit(
                PoseStack pose,
                SubmitNodeCollector nodes,
                int light,
                IronGolemRenderState state,
                float yaw,
                float pitch
            ) {
                // The cast holds because createRenderState returns State.
                ItemStackRenderState tool = ((State) state).tool;
                // Nothing is drawn for an empty hand or an invisible golem.
                if (tool.isEmpty() || state.isInvisible) {
                    return;
                }
                pose.pushPose();
                // Posing the model with this state first makes the arm transform match the current
                // animation.
                this.getParentModel().setupAnim(state);
                this.getParentModel().getFlowerHoldingArm().translateAndRotate(pose);
                pose.translate(-0.6875F, 1.62F, -0.2F);
                // Inverse of the entity scale; a state scale of 0.5 gives a factor of 2.0.
                float toolScale = 1.0F / state.scale;
                pose.scale(toolScale, toolScale, toolScale);
                // The order of translate, scale and the two rotations matters; swapping them moves
                // or turns the item differently.
                pose.rotateDegrees(Axis.XP, -90.0F);
                pose.rotateDegrees(Axis.YP, 180.0F);
                tool.submit(pose, nodes, light, OverlayTexture.NO_OVERLAY, state.outlineColor);
                // Matches the pushPose so later layers get the pose stack unchanged.
                pose.popPose();
            }
        });
    }

    @Override
    public IronGolemRenderState createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(IronGolem golem, IronGolemRenderState state, float partialTick) {
        super.extractRenderState(golem, state, partialTick);
        ItemStackRenderState tool = ((State) state).tool;
        // Clearing first keeps no item from a previous frame in the reused state.
        tool.clear();
        this.items.updateForTopItem(
            tool,
            golem.getMainHandItem(),
            ItemDisplayContext.THIRD_PERSON_RIGHT_HAND,
            golem.level(),
            golem,
            golem.getId()
        );
    }

    private static final class State extends IronGolemRenderState {
        final ItemStackRenderState tool = new ItemStackRenderState();
    }
}
