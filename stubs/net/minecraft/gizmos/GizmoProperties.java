// Stand-in for Minecraft's GizmoProperties: how a submitted gizmo is shown.
package net.minecraft.gizmos;

public class GizmoProperties {
    private boolean alwaysOnTop;

    public GizmoProperties setAlwaysOnTop() {
        alwaysOnTop = true;
        return this;
    }
}
