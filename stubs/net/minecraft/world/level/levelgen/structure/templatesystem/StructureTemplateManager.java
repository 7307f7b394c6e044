// Stand-in for the host's StructureTemplateManager (skeleton; members follow the mod's calls).
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructureTemplateManager {
}
