// Stand-in for Minecraft's DyeColor: the sixteen dye colors with their names and colors.
package net.minecraft.world.item;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.material.MapColor;

public enum DyeColor implements StringRepresentable {
    WHITE("white", 0xF9FFFE),
    ORANGE("orange", 0xF9801D),
    MAGENTA("magenta", 0xC74EBD),
    LIGHT_BLUE("light_blue", 0x3AB3DA),
    YELLOW("yellow", 0xFED83D),
    LIME("lime", 0x80C71F),
    PINK("pink", 0xF38BAA),
    GRAY("gray", 0x474F52),
    LIGHT_GRAY("light_gray", 0x9D9D97),
    CYAN("cyan", 0x169C9C),
    PURPLE("purple", 0x8932B8),
    BLUE("blue", 0x3C44AA),
    BROWN("brown", 0x835432),
    GREEN("green", 0x5E7C16),
    RED("red", 0xB02E26),
    BLACK("black", 0x1D1D21);

    public static final DyeColor[] VALUES = values();

    private final String name;
    private final int textureDiffuseColor;
    private final MapColor mapColor;
    private final MapColor terracottaColor;

    DyeColor(String name, int textureDiffuseColor) {
        this.name = name;
        this.textureDiffuseColor = 0xFF000000 | textureDiffuseColor;
        // The map color is built here from the dye's own RGB value, whereas Minecraft's DyeColor
        // is given one of the fixed MapColor entries.
        this.mapColor = new MapColor(textureDiffuseColor);
        this.terracottaColor = new MapColor(textureDiffuseColor / 2 & 0x7F7F7F);
    }

    public String getName() {
        return name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    public int getTextureDiffuseColor() {
        return textureDiffuseColor;
    }

    public MapColor getMapColor() {
        return mapColor;
    }

    public MapColor getTerracottaColor() {
        return terracottaColor;
    }
}
