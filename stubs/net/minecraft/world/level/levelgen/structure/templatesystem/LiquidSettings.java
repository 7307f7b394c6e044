// Stand-in for the host's LiquidSettings (skeleton; members follow the mod's calls).
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class LiquidSettings {
}
