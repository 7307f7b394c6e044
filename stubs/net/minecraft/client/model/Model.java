// Stand-in for Minecraft's Model: a part tree and the render type its textures use.
package net.minecraft.client.model;

import java.util.function.Function;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

public abstract class Model<S> {
    protected final ModelPart root;
    private final Function<Identifier, RenderType> renderType;

    protected Model(ModelPart root, Function<Identifier, RenderType> renderType) {
        this.root = root;
        this.renderType = renderType;
    }

    protected Model(ModelPart root) {
        this(root, RenderTypes::entityCutout);
    }

    public Function<Identifier, RenderType> renderType() {
        return renderType;
    }

    public ModelPart root() {
        return root;
    }

    /**
     * Empty here; Minecraft's first resets every part to its default pose.
     */
    public void setupAnim(S state) {
    }
}
