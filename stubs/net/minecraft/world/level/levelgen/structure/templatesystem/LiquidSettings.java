// Stand-in for Minecraft's LiquidSettings: whether template placement waterlogs blocks.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public enum LiquidSettings {
    IGNORE_WATERLOGGING, APPLY_WATERLOGGING
}
