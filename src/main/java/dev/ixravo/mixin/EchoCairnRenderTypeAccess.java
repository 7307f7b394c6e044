/*
 * Exposes RenderType's create factory, so a named render type can be built from a RenderSetup.
 * Mixin supplies the body that replaces the AssertionError.
 */
package dev.ixravo.mixin;

import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(RenderType.class)
public interface EchoCairnRenderTypeAccess {
	@Invoker("create")
	static RenderType ixravo$create(String name, RenderSetup setup) { throw new AssertionError(); }
}
