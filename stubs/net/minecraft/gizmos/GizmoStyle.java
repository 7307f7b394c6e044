// Stand-in for the host's GizmoStyle (skeleton; members follow the mod's calls).
package net.minecraft.gizmos;

public class GizmoStyle {
}
