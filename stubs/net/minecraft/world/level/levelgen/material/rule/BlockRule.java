// Stand-in for Minecraft's BlockRule: a material rule that always places one block.
package net.minecraft.world.level.levelgen.material.rule;

import net.minecraft.world.level.block.state.BlockState;

public record BlockRule(BlockState block) implements MaterialRule {
}
