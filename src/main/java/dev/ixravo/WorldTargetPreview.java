/*
 * Each client tick, while no screen is open and the crosshair hits a block, draws gizmos for that
 * tick only. A chunk loader gets an outline of its whole chunk column from the level's lowest to
 * its highest height, with a ring every 16 blocks. A pocket planet orb holding a PocketPlanetItem
 * gets its planet's name floating above the block. The gizmo collection is opened with
 * try-with-resources and closed at the end of the tick's work.
 */
package dev.ixravo;

import dev.ixravo.block.PocketPlanetOrbBlockEntity;
import dev.ixravo.item.PocketPlanetItem;
import dev.ixravo.world.PlanetDesign;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

final class WorldTargetPreview {
    static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client.level == null || client.player == null || client.gui.screen() != null) return;
            if (!(client.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) return;
            BlockPos pos = hit.getBlockPos();
            try (Gizmos.TemporaryCollection collection = client.collectPerTickGizmos()) {
                if (client.level.getBlockState(pos).is(ModBlocks.CHUNK_LOADER)) {
                    // Shifting right and then left by 4 clears the low four bits, giving the
                    // chunk's minimum corner; the arithmetic shift rounds negatives down, so -1
                    // becomes -16 and 17 becomes 16.
                    int x = (pos.getX() >> 4) << 4;
                    int z = (pos.getZ() >> 4) << 4;
                    int bottom = client.level.getMinY();
                    // One is added because getMaxY is the top block itself, so the box includes
                    // that block's full height.
                    int top = client.level.getMaxY() + 1;
                    GizmoStyle style = GizmoStyle.stroke(0xffd4a0ff, 2.0f);
                    Gizmos.cuboid(new AABB(x, bottom, z, x + 16, top, z + 16), style).setAlwaysOnTop();
                    // Rings go at bottom, bottom + 16 and so on while below top, drawing the four
                    // edges of the 16 by 16 square at each height.
                    for (int y = bottom; y < top; y += 16) {
                        Gizmos.line(new Vec3(x, y, z), new Vec3(x + 16, y, z), 0xffd4a0ff).setAlwaysOnTop();
                        Gizmos.line(new Vec3(x + 16, y, z), new Vec3(x + 16, y, z + 16), 0xffd4a0ff).setAlwaysOnTop();
                        Gizmos.line(new Vec3(x + 16, y, z + 16), new Vec3(x, y, z + 16), 0xffd4a0ff).setAlwaysOnTop();
                        Gizmos.line(new Vec3(x, y, z + 16), new Vec3(x, y, z), 0xffd4a0ff).setAlwaysOnTop();
                    }
                }
                BlockEntity blockEntity = client.level.getBlockEntity(pos);
                if (blockEntity instanceof PocketPlanetOrbBlockEntity orb && orb.planet().getItem() instanceof PocketPlanetItem planet) {
                    ItemStack stack = orb.planet();
                    Component name = stack.get(DataComponents.CUSTOM_NAME);
                    // A custom name wins; otherwise a stored PlanetDesign gives a level label, and
                    // else the preset's translation key is used with the preset id as fallback
                    // text.
                    if (name == null) {
                        Identifier preset = planet.preset(stack);
                        name = PlanetDesign.read(stack) != null
                            ? Component.literal("Custom Planet · Level " + PlanetDesign.read(stack).price().level())
                            : Component.translatableWithFallback(
                            "item.experience_works.pocket_planet.preset." + preset.toLanguageKey(),
                            preset.toString());
                    }
                    Gizmos.billboardTextOverBlock(name.getString(), pos, 0, 0xffffffff, 0.24f).setAlwaysOnTop();
                }
            }
        });
    }
}
