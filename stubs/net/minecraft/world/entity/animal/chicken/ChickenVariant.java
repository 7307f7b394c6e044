// Stand-in for Minecraft's ChickenVariant: a chicken look, kept in a data-driven registry.
package net.minecraft.world.entity.animal.chicken;

public class ChickenVariant {
}
