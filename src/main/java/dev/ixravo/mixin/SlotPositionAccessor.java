/*
 * Gives write access to a Slot's position.
 */
package dev.ixravo.mixin;

import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Mutable slot coordinates. */
@Mixin(Slot.class)
public interface SlotPositionAccessor {

    @Mutable
    @Accessor("x")
    void ixravo$setX(int value);

    @Mutable
    @Accessor("y")
    void ixravo$setY(int value);

}
