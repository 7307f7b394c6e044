// Stand-in for Minecraft's StructurePiece: one box of a structure and the block-placing helpers pieces use.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.storage.loot.LootTable;

public abstract class StructurePiece {
    protected final StructurePieceType type;
    protected int genDepth;
    protected BoundingBox boundingBox;
    private Direction orientation;

    protected StructurePiece(StructurePieceType type, int genDepth, BoundingBox boundingBox) {
        this.type = type;
        this.genDepth = genDepth;
        this.boundingBox = boundingBox;
    }

    protected StructurePiece(StructurePieceType type, CompoundTag tag) {
        // The tag is ignored here, while Minecraft reads the depth, bounding box and orientation
        // from it.
        this(type, 0, new BoundingBox(0, 0, 0, 0, 0, 0));
    }

    /**
     * Only the direction is stored here, while Minecraft also derives the piece's mirror and
     * rotation from it.
     */
    public void setOrientation(Direction orientation) {
        this.orientation = orientation;
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    public BlockPos getLocatorPosition() {
        return new BlockPos(boundingBox.minX(), boundingBox.minY(), boundingBox.minZ());
    }

    public abstract void postProcess(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
            RandomSource random, BoundingBox clip, ChunkPos chunk, BlockPos pivot);

    protected abstract void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag);

    protected void placeBlock(WorldGenLevel level, BlockState state, int x, int y, int z, BoundingBox clip) {
        // The coordinates are used as world positions and the state is not rotated, while
        // Minecraft first turns piece-relative coordinates into world positions by orientation.
        BlockPos pos = new BlockPos(x, y, z);
        if (clip.isInside(pos)) level.setBlock(pos, state, 2);
    }

    protected void generateBox(WorldGenLevel level, BoundingBox clip, int x0, int y0, int z0, int x1, int y1, int z1,
            BlockState edge, BlockState inside, boolean existingOnly) {
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++) {
            if (existingOnly && level.getBlockState(new BlockPos(x, y, z)).isAir()) continue;
            boolean border = x == x0 || x == x1 || y == y0 || y == y1 || z == z0 || z == z1;
            placeBlock(level, border ? edge : inside, x, y, z, clip);
        }
    }

    protected boolean createChest(WorldGenLevel level, BoundingBox clip, RandomSource random, BlockPos pos,
            ResourceKey<LootTable> lootTable, BlockState state) {
        if (!clip.isInside(pos)) return false;
        // The loot table is ignored, so the chest is placed without loot, while Minecraft attaches
        // the loot table to the chest.
        level.setBlock(pos, state, 2);
        return true;
    }

    protected boolean createDispenser(WorldGenLevel level, BoundingBox clip, RandomSource random, int x, int y, int z,
            Direction facing, ResourceKey<LootTable> lootTable) {
        // This never places a dispenser, while Minecraft places one with its loot table when the
        // spot is inside the box.
        return false;
    }
}
