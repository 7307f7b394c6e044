/*
 * Exposes RenderPipelines' entity snippet and its register method as static calls, so custom
 * pipelines can be built from the entity snippet and registered. Mixin replaces the AssertionError
 * bodies, so they never run.
 */
package dev.ixravo.mixin;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import net.minecraft.client.renderer.RenderPipelines;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(RenderPipelines.class)
public interface EchoCairnPipelineAccess {
	@Accessor("ENTITY_SNIPPET")
	static RenderPipeline.Snippet ixravo$entity() { throw new AssertionError(); }

	@Invoker("register")
	static RenderPipeline ixravo$register(RenderPipeline pipeline) { throw new AssertionError(); }
}
