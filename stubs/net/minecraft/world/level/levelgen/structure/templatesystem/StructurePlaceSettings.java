// Stand-in for Minecraft's StructurePlaceSettings: options for placing a template.
package net.minecraft.world.level.levelgen.structure.templatesystem;

/**
 * Nothing here reads these options, while the game's template placement acts on them.
 */
public class StructurePlaceSettings {
    private boolean ignoreEntities;
    private LiquidSettings liquidSettings = LiquidSettings.APPLY_WATERLOGGING;

    public StructurePlaceSettings setIgnoreEntities(boolean ignoreEntities) {
        this.ignoreEntities = ignoreEntities;
        return this;
    }

    public StructurePlaceSettings setLiquidSettings(LiquidSettings liquidSettings) {
        this.liquidSettings = liquidSettings;
        return this;
    }
}
