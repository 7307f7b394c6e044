// Stand-in for Minecraft's MaterialRule: decides the block placed by a noise generator.
package net.minecraft.world.level.levelgen.material.rule;

public interface MaterialRule {
}
