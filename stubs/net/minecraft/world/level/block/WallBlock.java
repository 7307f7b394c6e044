// Stand-in for Minecraft's WallBlock: a wall block (connections are not modelled).
package net.minecraft.world.level.block;

/**
 * Declares no state properties, unlike Minecraft's wall with its up, side and waterlogged
 * properties.
 */
public class WallBlock extends Block {
    public WallBlock(Properties properties) {
        super(properties);
    }
}
