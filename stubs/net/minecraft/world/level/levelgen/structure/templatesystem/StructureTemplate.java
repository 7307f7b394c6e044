// Stand-in for Minecraft's StructureTemplate: block states copied from a region of a level.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class StructureTemplate {
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();

    public void fillFromWorld(Level level, BlockPos corner, BlockPos size, boolean withEntities, List<Block> ignored) {
        blocks.clear();
        for (int x = 0; x < size.getX(); x++) for (int y = 0; y < size.getY(); y++) for (int z = 0; z < size.getZ(); z++) {
            BlockState state = level.getBlockState(corner.offset(x, y, z));
            if (!ignored.contains(state.getBlock())) blocks.put(new BlockPos(x, y, z), state);
        }
    }

    public CompoundTag save(CompoundTag tag) {
        // The tag comes back unchanged, while Minecraft writes the size, palette, blocks and
        // entities into it.
        return tag;
    }
}
