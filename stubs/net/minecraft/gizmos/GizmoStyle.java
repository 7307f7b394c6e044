// Stand-in for Minecraft's GizmoStyle: stroke colour and width, and fill colour, of a debug shape.
package net.minecraft.gizmos;

public record GizmoStyle(int stroke, float strokeWidth, int fill) {
    public static GizmoStyle stroke(int color, float width) {
        return new GizmoStyle(color, width, 0);
    }

    public static GizmoStyle strokeAndFill(int color, float width, int fill) {
        return new GizmoStyle(color, width, fill);
    }
}
