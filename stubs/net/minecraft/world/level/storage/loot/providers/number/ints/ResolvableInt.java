// Stand-in for Minecraft's ResolvableInt: an int that may depend on context; here only constants.
package net.minecraft.world.level.storage.loot.providers.number.ints;

public interface ResolvableInt {
    record Constant(int value) implements ResolvableInt {
    }
}
