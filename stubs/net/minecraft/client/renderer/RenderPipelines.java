// Stand-in for Minecraft's RenderPipelines: the named pipelines the mod draws with (never run).
package net.minecraft.client.renderer;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.Identifier;

/**
 * Only two pipelines exist here, built from a snippet and a location alone, without the shaders
 * and vertex formats that Minecraft's pipelines carry.
 */
public class RenderPipelines {
    private static final List<RenderPipeline> PIPELINES = new ArrayList<>();
    private static final RenderPipeline.Snippet ENTITY_SNIPPET = new RenderPipeline.Snippet("entity");
    private static final RenderPipeline.Snippet GUI_SNIPPET = new RenderPipeline.Snippet("gui");
    public static final RenderPipeline GUI_TEXTURED = register(RenderPipeline.builder(GUI_SNIPPET)
            .withLocation(Identifier.withDefaultNamespace("pipeline/gui_textured")).build());
    public static final RenderPipeline ENTITY_CUTOUT = register(RenderPipeline.builder(ENTITY_SNIPPET)
            .withLocation(Identifier.withDefaultNamespace("pipeline/entity_cutout")).build());

    private static RenderPipeline register(RenderPipeline pipeline) {
        PIPELINES.add(pipeline);
        return pipeline;
    }
}
