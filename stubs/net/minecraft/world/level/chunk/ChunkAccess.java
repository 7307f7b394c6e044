// Stand-in for Minecraft's ChunkAccess: one 16x16 column of a level.
package net.minecraft.world.level.chunk;

import java.util.function.BiConsumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public abstract class ChunkAccess {
    protected final ChunkPos chunkPos;

    protected ChunkAccess(ChunkPos chunkPos) {
        this.chunkPos = chunkPos;
    }

    public ChunkPos getPos() {
        return chunkPos;
    }

    public abstract void findBlocks(Predicate<BlockState> filter, BiConsumer<BlockPos, BlockState> visitor);

    public StructureStart getStartForStructure(Structure structure) {
        // This always returns null, while Minecraft returns the start stored in the chunk for that
        // structure, if one exists.
        return null;
    }
}
