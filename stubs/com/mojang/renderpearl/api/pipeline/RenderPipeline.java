// Stand-in for the renderer's RenderPipeline: a named set of shader and state settings, built and kept, never run.
package com.mojang.renderpearl.api.pipeline;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.Identifier;

public class RenderPipeline {
    private final Identifier location;
    private final List<ColorTargetState> colorTargetStates;
    private final DepthStencilState depthStencilState;

    private RenderPipeline(Identifier location, List<ColorTargetState> colorTargetStates, DepthStencilState depthStencilState) {
        this.location = location;
        this.colorTargetStates = colorTargetStates;
        this.depthStencilState = depthStencilState;
    }

    /**
     * Snippets are ignored here, so the builder starts empty, whereas the game's builder starts
     * from the snippets' settings.
     */
    public static Builder builder(Snippet... snippets) {
        return new Builder();
    }

    public List<ColorTargetState> getColorTargetStates() {
        return colorTargetStates;
    }

    public DepthStencilState getDepthStencilState() {
        return depthStencilState;
    }

    public record Snippet(String name) {
    }

    public record ColorTargetState(String blend) {
    }

    public record DepthStencilState(String test, boolean write) {
    }

    public static class Builder {
        private Identifier location;
        private final List<ColorTargetState> colorTargetStates = new ArrayList<>();
        private DepthStencilState depthStencilState = new DepthStencilState("less_equal", true);

        public Builder withLocation(Identifier location) {
            this.location = location;
            return this;
        }

        /**
         * This method and the shader define and culling setters below drop their arguments in this
         * stub, whereas the game records them in the pipeline.
         */
        public Builder withFragmentShader(Identifier shader) {
            return this;
        }

        public Builder withShaderDefine(String name) {
            return this;
        }

        public Builder withShaderDefine(String name, float value) {
            return this;
        }

        public Builder withCull(boolean cull) {
            return this;
        }

        public Builder withColorTargetState(ColorTargetState state) {
            colorTargetStates.add(state);
            return this;
        }

        public Builder withDepthStencilState(DepthStencilState state) {
            this.depthStencilState = state;
            return this;
        }

        public RenderPipeline build() {
            if (colorTargetStates.isEmpty()) colorTargetStates.add(new ColorTargetState("none"));
            return new RenderPipeline(location, List.copyOf(colorTargetStates), depthStencilState);
        }
    }
}
