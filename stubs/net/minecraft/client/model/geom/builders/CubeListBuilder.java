// Stand-in for Minecraft's CubeListBuilder: the boxes of one model part (kept, never drawn).
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import net.minecraft.core.Direction;

public class CubeListBuilder {
    private final List<float[]> boxes = new ArrayList<>();
    private int texU;
    private int texV;

    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }

    public CubeListBuilder texOffs(int u, int v) {
        texU = u;
        texV = v;
        return this;
    }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth) {
        return addBox(x, y, z, width, height, depth, EnumSet.allOf(Direction.class));
    }

    /**
     * The faces argument is ignored here; Minecraft's builds only the listed faces.
     */
    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth, Set<Direction> faces) {
        boxes.add(new float[] {x, y, z, width, height, depth, texU, texV});
        return this;
    }
}
