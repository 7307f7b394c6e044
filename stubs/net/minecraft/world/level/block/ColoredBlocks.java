// Stand-in for the host's per-dye-colour block set behind Blocks.CARPET and Blocks.BED.
package net.minecraft.world.level.block;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.world.item.DyeColor;

public final class ColoredBlocks<T extends Block> {
    private final Map<DyeColor, T> blocks = new EnumMap<>(DyeColor.class);

    ColoredBlocks(Function<DyeColor, T> factory) {
        for (DyeColor color : DyeColor.values()) blocks.put(color, factory.apply(color));
    }

    public T pick(DyeColor color) {
        return blocks.get(color);
    }

    public T purple() {
        return pick(DyeColor.PURPLE);
    }

    public T yellow() {
        return pick(DyeColor.YELLOW);
    }
}
