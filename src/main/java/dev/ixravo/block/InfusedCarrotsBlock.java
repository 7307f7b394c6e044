/*
 * Vanilla crop growth, with ModItems.INFUSED_CARROT returned as the seed item that the crop uses
 * for its pick-block stack.
 */
package dev.ixravo.block;

import dev.ixravo.ModItems;

import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** Crop grown from, and dropping, infused carrots. */
public final class InfusedCarrotsBlock extends CropBlock {
    public InfusedCarrotsBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected ItemLike getBaseSeedId() {
        return ModItems.INFUSED_CARROT;
    }
}
