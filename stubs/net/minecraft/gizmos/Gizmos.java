// Stand-in for Minecraft's Gizmos: debug shapes submitted while a collection is open; kept until it closes, never drawn.
package net.minecraft.gizmos;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Each shape method records only its first argument and ignores style, colour, position, line and
 * scale, which the game uses to draw.
 */
public class Gizmos {
    private static final List<Object> SUBMITTED = new ArrayList<>();

    private static GizmoProperties add(Object shape) {
        SUBMITTED.add(shape);
        return new GizmoProperties();
    }

    public static GizmoProperties cuboid(AABB box, GizmoStyle style) {
        return add(box);
    }

    public static GizmoProperties line(Vec3 from, Vec3 to, int color) {
        return add(List.of(from, to));
    }

    public static GizmoProperties billboardTextOverBlock(String text, BlockPos pos, int line, int color, float scale) {
        return add(text);
    }

    public static class TemporaryCollection implements AutoCloseable {
        @Override
        public void close() {
            SUBMITTED.clear();
        }
    }
}
