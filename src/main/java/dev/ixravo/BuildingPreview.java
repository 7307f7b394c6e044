/*
 * At the end of each client tick, while the player is in a world with no screen open, draws
 * outline previews as gizmos for that tick. While the vein-mining key is held and the crosshair is
 * on a block, each block from VeinMining.preview gets an orange outline. Unless the player is
 * sneaking, the first building wand found in the hands has its planned placements drawn as filled
 * shapes. All drawing happens inside the per-tick gizmo collection.
 */
package dev.ixravo;

import dev.ixravo.item.BuildingWandItem;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

final class BuildingPreview {
    /**
     * Filled, outlined style used for planned placements.
     */
    private static final GizmoStyle PLACEMENT =
            GizmoStyle.strokeAndFill(0xB4D4C0FF, 1.5F, 0x356946DB);
    /**
     * Outline-only style used for the vein-mining blocks.
     */
    private static final GizmoStyle MINING =
            GizmoStyle.stroke(0x99FFBD5C, 1.0F);

    private BuildingPreview() {
    }

    static void register() {
        ClientTickEvents.END_CLIENT_TICK
                .register(BuildingPreview::preview);
    }

    private static void preview(Minecraft client) {
        if (client.player == null || client.level == null || client.gui.screen() != null) {
            return;
        }

        // The gizmos must be added inside this collection scope. Closing the resource ends the
        // tick's collection, including on the early returns below.
        try (var ignored = client.collectPerTickGizmos()) {
            if (VeinMiningKey.isHeld(client) && client.hitResult instanceof BlockHitResult hit
                    && hit.getType() == HitResult.Type.BLOCK) {
                for (BlockPos pos : VeinMining.preview(
                        client.level,
                        client.player,
                        hit.getBlockPos(),
                        hit.getDirection()
                )) {
                    // Slightly larger than the block, so the outline sits just outside its faces.
                    Gizmos.cuboid(new AABB(pos).inflate(0.003D), MINING);
                }
            }

            // Sneaking skips only the wand preview. Mining outlines have already been added.
            if (client.player.isShiftKeyDown()) {
                return;
            }

            // Main hand is checked before the off hand, and the first wand found ends the loop.
            for (InteractionHand hand : InteractionHand.values()) {
                var stack = client.player.getItemInHand(hand);
                if (!(stack.getItem() instanceof BuildingWandItem wand)) {
                    continue;
                }

                BlockHitResult blockHit = wand.target(client.player, stack);
                if (blockHit == null) {
                    // A wand with no target ends the whole preview, so a wand in the other hand is
                    // not checked.
                    return;
                }

                var plan = wand.plan(client.level, client.player, hand, stack, blockHit);
                for (var placement : plan.placements()) {
                    // Non-full blocks are outlined by their own shape boxes. The boxes are moved
                    // from block-local to world coordinates and shrunk slightly.
                    var shape = placement.state().getShape(client.level, placement.pos());
                    for (AABB box : shape.toAabbs()) {
                        var moved = box.move(placement.pos());
                        Gizmos.cuboid(moved.deflate(0.002D), PLACEMENT);
                    }
                }
                return;
            }
        }
    }
}
