// Stand-in for Minecraft's PigVariant: a pig look, kept in a data-driven registry.
package net.minecraft.world.entity.animal.pig;

public class PigVariant {
}
