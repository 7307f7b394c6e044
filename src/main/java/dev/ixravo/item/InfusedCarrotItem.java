/*
 * A BlockItem that places the block it is given, with every other behaviour inherited.
 */
package dev.ixravo.item;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;

/** Edible infused carrot that plants the infused carrots crop. */
public final class InfusedCarrotItem extends BlockItem {
    public InfusedCarrotItem(Block block, Properties properties) {
        super(block, properties);
    }
}
