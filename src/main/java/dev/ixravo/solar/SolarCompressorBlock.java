/*
 * Fixes the kind passed to SolarBlock as COMPRESSOR; all behaviour comes from the parent with that
 * kind.
 */
package dev.ixravo.solar;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** The solar compressor: a {@link SolarBlock} of kind COMPRESSOR. */
public final class SolarCompressorBlock extends SolarBlock {
    public SolarCompressorBlock(BlockBehaviour.Properties properties) {
        super(properties, Kind.COMPRESSOR);
    }
}
