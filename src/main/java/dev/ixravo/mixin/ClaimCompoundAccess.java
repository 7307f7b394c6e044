/*
 * Exposes both halves of a CompoundContainer, such as a double chest, so claim checks can find
 * each half's position.
 */
package dev.ixravo.mixin;

import net.minecraft.world.CompoundContainer;
import net.minecraft.world.Container;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(CompoundContainer.class)
public interface ClaimCompoundAccess {
    @Accessor("container1") Container ixravo$first();
    @Accessor("container2") Container ixravo$second();
}
