/*
 * Draws fishing bobbers cast by golem workers, starting the line at a point beside the worker
 * instead of at a player's rod hand.
 */
package dev.ixravo;

import dev.ixravo.entity.GolemFishingBobber;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.FishingHookRenderer;
import net.minecraft.client.renderer.entity.state.FishingHookRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.phys.Vec3;

final class GolemFishingRenderer extends FishingHookRenderer {
    GolemFishingRenderer(EntityRendererProvider.Context context) { super(context); }

    @Override public boolean shouldRender(FishingHook hook, Frustum frustum, double x, double y, double z, float partial) {
        // Returns false for any other hook, and checks only the squared distance to the camera,
        // not the frustum.
        return hook instanceof GolemFishingBobber && hook.shouldRenderAtSqrDistance(hook.distanceToSqr(x, y, z));
    }

    @Override public void extractRenderState(FishingHook hook, FishingHookRenderState state, float partial) {
        super.extractRenderState(hook, state, partial);
        Entity worker = hook.getOwner();
        // With no owner the offset is zero.
        if (worker == null) { state.lineOriginOffset = Vec3.ZERO; return; }
        double angle = Math.toRadians(worker.getYRot());
        // The point sits 0.85 up and 0.45 out at right angles to the facing and turns with yaw; at
        // yaw 0 it is (0.45, 0.85, 0) from the worker's position.
        Vec3 hand = worker.getPosition(partial).add(Math.cos(angle) * 0.45D, 0.85D, Math.sin(angle) * 0.45D);
        // The state stores the offset from the hook to that point, with both positions taken at
        // the same partial tick.
        state.lineOriginOffset = hand.subtract(hook.getPosition(partial));
    }
}
