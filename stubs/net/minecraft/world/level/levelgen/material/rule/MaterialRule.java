// Stand-in for the host's MaterialRule (skeleton; members follow the mod's calls).
package net.minecraft.world.level.levelgen.material.rule;

public class MaterialRule {
}
