// Stand-in for Minecraft's StandingAndWallBlockItem: a block item with a separate wall-mounted block.
package net.minecraft.world.item;

import java.util.Map;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class StandingAndWallBlockItem extends BlockItem {
    protected final Block wallBlock;
    private final Direction attachmentDirection;

    public StandingAndWallBlockItem(Block block, Block wallBlock, Direction attachmentDirection, Item.Properties properties) {
        super(block, properties);
        this.wallBlock = wallBlock;
        this.attachmentDirection = attachmentDirection;
    }

    @Override
    protected BlockState getPlacementState(BlockPlaceContext context) {
        // Chooses by the clicked face alone; the game walks the player's nearest looking
        // directions and also checks that the state can survive there and is unobstructed.
        Direction face = context.getClickedFace();
        if (face.getAxis().isHorizontal()) {
            BlockState wall = wallBlock.getStateForPlacement(context);
            if (wall != null) return wall;
        }
        return face == attachmentDirection.getOpposite() || face.getAxis().isVertical()
            ? super.getPlacementState(context) : null;
    }

    @Override
    public void registerBlocks(Map<Block, Item> blockItems, Item item) {
        super.registerBlocks(blockItems, item);
        blockItems.put(wallBlock, item);
    }
}
