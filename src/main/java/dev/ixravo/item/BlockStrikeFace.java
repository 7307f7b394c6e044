package dev.ixravo.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/** Mixin-provided access to which face of a block being mined was struck. */
public interface BlockStrikeFace {
    /** The face struck at the given position. */
    Direction ixravo$getStrikeFace(BlockPos position);
}
