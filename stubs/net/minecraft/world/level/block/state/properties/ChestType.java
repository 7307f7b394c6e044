// Stand-in for Minecraft's ChestType: which half of a double chest a chest block is.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.util.StringRepresentable;

public enum ChestType implements StringRepresentable {
    SINGLE("single"),
    LEFT("left"),
    /**
     * Minecraft's ChestType also has getOpposite to swap LEFT and RIGHT; this stub does not.
     */
    RIGHT("right");

    private final String name;

    ChestType(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
