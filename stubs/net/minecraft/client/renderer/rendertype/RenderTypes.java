// Stand-in for Minecraft's RenderTypes: factories for the render types the mod asks for.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public class RenderTypes {
    public static RenderType eyes(Identifier texture) {
        // Uses the cutout pipeline; Minecraft's eyes type has its own.
        return RenderType.create("eyes", RenderSetup.builder(RenderPipelines.ENTITY_CUTOUT).withTexture("Sampler0", texture).createRenderSetup());
    }

    public static RenderType entityCutout(Identifier texture) {
        return RenderType.create("entity_cutout", RenderSetup.builder(RenderPipelines.ENTITY_CUTOUT).withTexture("Sampler0", texture).useLightmap().createRenderSetup());
    }
}
