// Stand-in for Minecraft's LiquidBlockContainer: a block that can hold a liquid.
package net.minecraft.world.level.block;

/**
 * Empty here; Minecraft's declares liquid placement methods.
 */
public interface LiquidBlockContainer {
}
