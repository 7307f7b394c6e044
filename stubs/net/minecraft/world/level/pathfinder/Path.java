// Stand-in for Minecraft's Path: a computed navigation path.
package net.minecraft.world.level.pathfinder;

public class Path {
    private final boolean reached;

    public Path(boolean reached) {
        this.reached = reached;
    }

    public boolean canReach() {
        return reached;
    }
}
