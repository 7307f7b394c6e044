// Stand-in for Minecraft's PistonBaseBlock: the piston block type (pushing is not simulated).
package net.minecraft.world.level.block.piston;

import net.minecraft.world.level.block.Block;

/**
 * Declares no state, unlike Minecraft's piston with its facing and extended properties.
 */
public class PistonBaseBlock extends Block {
    public PistonBaseBlock(Properties properties) {
        super(properties);
    }
}
