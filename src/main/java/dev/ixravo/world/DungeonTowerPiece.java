/*
 * Builds a fixed three-level dungeon under a small stone tower as one structure piece, inside a 15
 * by 15 by 40 block column. postProcess places the halls from the bottom up, then the tower, then
 * carves the stair flights through the floors, and last adds spawners, chests and tripwire arrow
 * traps. Each helper maps local offsets through position onto the bounding box's minimum corner.
 * Every write is limited to the area passed in, so a call fills only the part of the piece inside
 * that area.
 */
package dev.ixravo.world;

import dev.ixravo.IxraVo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootTable;

final class DungeonTowerPiece extends StructurePiece {
    /**
     * SURFACE is the local ground level. Three halls of FLOOR_HEIGHT 9 fill local y 0 to 26 below
     * it, and with TOWER_HEIGHT on top the box spans 27 + 12 + 1 = 40 layers.
     */
    static final int SURFACE = 27, TOWER_HEIGHT = 12;
    private static final int FLOOR_HEIGHT = 9;
    private static final BlockState AIR = Blocks.CAVE_AIR.defaultBlockState();
    private static final ResourceKey<LootTable> LOWER_HALL = loot("lower_hall");
    private static final ResourceKey<LootTable> TRAP_HALL = loot("trap_hall");
    private static final ResourceKey<LootTable> VAULT = loot("vault");

    DungeonTowerPiece(int x, int groundY, int z) {
        super(
            DungeonTowerStructure.PIECE,
            0,
            new BoundingBox(x, groundY - SURFACE, z, x + 14, groundY + TOWER_HEIGHT, z + 14)
        );
        // With a null orientation the inherited helpers use the coordinates they are given as
        // unrotated world positions. This is why local offsets are converted by position before
        // every placement.
        setOrientation(null);
    }

    DungeonTowerPiece(CompoundTag tag) {
        super(DungeonTowerStructure.PIECE, tag);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {}

    /**
     * Local x 7, z 1 is the east column of the two-wide tower doorway, one block above the ground
     * layer.
     */
    @Override
    public BlockPos getLocatorPosition() {
        return position(7, SURFACE + 1, 1);
    }

    @Override
    public void postProcess(
        WorldGenLevel level,
        StructureManager structureManager,
        ChunkGenerator generator,
        RandomSource random,
        BoundingBox area,
        ChunkPos chunk,
        BlockPos pivot
    ) {
        hall(level, area, 0, Blocks.DEEPSLATE_BRICKS, Blocks.POLISHED_DEEPSLATE);
        hall(level, area, FLOOR_HEIGHT, Blocks.STONE_BRICKS, Blocks.CRACKED_STONE_BRICKS);
        hall(level, area, FLOOR_HEIGHT * 2, Blocks.MOSSY_STONE_BRICKS, Blocks.STONE_BRICKS);
        tower(level, area);
        // Flights start at floorTop 27, 18 and 9. They run after the halls and the tower, whose
        // boxes would otherwise fill the carved shaft back in.
        for (int i = 0; i < 3; i++) {
            stairs(level, area, SURFACE - i * FLOOR_HEIGHT);
        }

        int upper = FLOOR_HEIGHT * 2;
        spawner(level, area, random, 10, upper + 1, 8, EntityTypes.ZOMBIE);
        chest(level, area, random, 12, upper + 1, 11, LOWER_HALL);

        spawner(level, area, random, 8, FLOOR_HEIGHT + 1, 4, EntityTypes.SKELETON);
        spawner(level, area, random, 11, FLOOR_HEIGHT + 1, 9, EntityTypes.CAVE_SPIDER);
        arrowTrap(level, area, random, FLOOR_HEIGHT + 1, 7);
        chest(level, area, random, 7, FLOOR_HEIGHT + 1, 3, TRAP_HALL);
        chest(level, area, random, 12, FLOOR_HEIGHT + 1, 11, TRAP_HALL);

        spawner(level, area, random, 7, 1, 4, EntityTypes.STRAY);
        spawner(level, area, random, 11, 1, 7, EntityTypes.CAVE_SPIDER);
        spawner(level, area, random, 7, 1, 10, EntityTypes.HUSK);
        arrowTrap(level, area, random, 1, 5);
        arrowTrap(level, area, random, 1, 9);
        chest(level, area, random, 12, 1, 3, VAULT);
        chest(level, area, random, 12, 1, 7, VAULT);
    }

    /**
     * One hall fills local y to y + 8: a wall shell with air inside, a trim floor, a trim
     * partition at x 4 that sets off the x 1 to 3 stair strip, doorways through that partition at
     * z 2 and 11, and two trim columns against the east wall.
     */
    private void hall(WorldGenLevel level, BoundingBox area, int y, Block wall, Block trim) {
        box(level, area, 0, y, 0, 14, y + FLOOR_HEIGHT - 1, 14, wall.defaultBlockState(), AIR);
        box(level, area, 1, y, 1, 13, y, 13, trim.defaultBlockState(), trim.defaultBlockState());
        box(level, area, 4, y + 1, 1, 4, y + FLOOR_HEIGHT - 1, 13, trim.defaultBlockState(), trim.defaultBlockState());
        for (int z : new int[]{2, 11}) {
            // A flight from above lands at z 10 beside the z 11 doorway, and the flight down
            // starts at z 3 beside the z 2 doorway.
            box(level, area, 4, y + 1, z, 4, y + 3, z, AIR, AIR);
        }
        for (int z : new int[]{3, 11}) {
            box(level, area, 13, y + 1, z, 13, y + 4, z, trim.defaultBlockState(), trim.defaultBlockState());
        }
    }

    /**
     * The tower is a ten-layer, 10 by 13 stone shell on a mossy pad at SURFACE. It has a north
     * doorway at x 6 to 7, barred windows, a roof at SURFACE + 10 reaching one block past the
     * shell, battlements on every second roof-edge block, and two lanterns inside by the door.
     */
    private void tower(WorldGenLevel level, BoundingBox area) {
        BlockState stone = Blocks.STONE_BRICKS.defaultBlockState();
        BlockState moss = Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
        BlockState chiseled = Blocks.CHISELED_STONE_BRICKS.defaultBlockState();
        box(level, area, 0, SURFACE, 0, 14, SURFACE, 14, moss, moss);
        box(level, area, 1, SURFACE, 1, 10, SURFACE + 9, 13, stone, AIR);
        box(level, area, 6, SURFACE + 1, 1, 7, SURFACE + 3, 1, AIR, AIR);
        for (int x : new int[]{1, 10}) {
            for (int z : new int[]{4, 10}) {
                put(
                    level,
                    area,
                    Blocks.IRON_BARS.defaultBlockState()
                        .setValue(BlockStateProperties.NORTH, true)
                        .setValue(BlockStateProperties.SOUTH, true),
                    x,
                    SURFACE + 6,
                    z
                );
            }
        }
        box(level, area, 0, SURFACE + 10, 0, 11, SURFACE + 10, 14, chiseled, stone);
        for (int x = 0; x <= 11; x += 2) {
            put(level, area, stone, x, SURFACE + 11, 0);
            put(level, area, stone, x, SURFACE + 11, 14);
        }
        for (int z = 0; z <= 14; z += 2) {
            put(level, area, stone, 0, SURFACE + 11, z);
            put(level, area, stone, 11, SURFACE + 11, z);
        }
        put(level, area, Blocks.LANTERN.defaultBlockState(), 5, SURFACE + 1, 2);
        put(level, area, Blocks.LANTERN.defaultBlockState(), 8, SURFACE + 1, 2);
    }

    /**
     * Step i of eight sits at z 2 + i and y floorTop - i, with air cleared above it up to
     * floorTop, which also opens the floor at the top of the flight. For floorTop 27, step 1 is at
     * z 3, y 26 and step 8 is at z 10, y 19, just above the top hall floor at 18.
     */
    private void stairs(WorldGenLevel level, BoundingBox area, int floorTop) {
        // Facing north puts each step's high side toward smaller z, which is the direction in
        // which the flight rises.
        BlockState stair = Blocks.STONE_BRICK_STAIRS.defaultBlockState()
            .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH);
        for (int i = 1; i < FLOOR_HEIGHT; i++) {
            int z = 2 + i;
            for (int x = 2; x <= 3; x++) {
                box(level, area, x, floorTop - i + 1, z, x, floorTop, z, AIR, AIR);
                put(level, area, stair, x, floorTop - i, z);
            }
        }
    }

    /**
     * The dispenser sits in the east wall at x 14 and faces west along the wire. position converts
     * its spot first because createDispenser takes plain coordinates.
     */
    private void arrowTrap(WorldGenLevel level, BoundingBox area, RandomSource random, int y, int z) {
        BlockPos dispenser = position(14, y, z);
        createDispenser(level, area, random, dispenser.getX(), dispenser.getY(), dispenser.getZ(),
            Direction.WEST, BuiltInLootTables.JUNGLE_TEMPLE_DISPENSER);
        // A hook faces away from its support, so the x 5 hook hangs on the partition at x 4 and
        // the x 13 hook hangs on the wall at x 14.
        BlockState hook = Blocks.TRIPWIRE_HOOK.defaultBlockState().setValue(BlockStateProperties.ATTACHED, true);
        put(level, area, hook.setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.EAST), 5, y, z);
        put(level, area, hook.setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.WEST), 13, y, z);
        BlockState web = Blocks.TRIPWIRE.defaultBlockState().setValue(BlockStateProperties.ATTACHED, true)
            .setValue(BlockStateProperties.EAST, true)
            .setValue(BlockStateProperties.WEST, true);
        for (int x = 6; x <= 12; x++) {
            put(level, area, web, x, y, z);
        }
    }

    /**
     * setBlock skips the clipping the other helpers get, so the area check keeps the spawner
     * inside the region being written. Flag 2 sends the change to clients without neighbour
     * updates.
     */
    private void spawner(WorldGenLevel level, BoundingBox area, RandomSource random, int x, int y, int z, EntityType<?> type) {
        BlockPos pos = position(x, y, z);
        if (!area.isInside(pos)) {
            return;
        }
        level.setBlock(pos, Blocks.SPAWNER.defaultBlockState(), 2);
        if (level.getBlockEntity(pos) instanceof SpawnerBlockEntity spawner) {
            spawner.setEntityId(type, random);
        }
    }

    private void chest(WorldGenLevel level, BoundingBox area, RandomSource random, int x, int y, int z, ResourceKey<LootTable> table) {
        createChest(level, area, random, position(x, y, z), table, Blocks.CHEST.defaultBlockState()
            .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.WEST));
    }

    /**
     * generateBox puts wall on the box's outer faces and inside everywhere else; false makes it
     * overwrite every position, air included.
     */
    private void box(WorldGenLevel level, BoundingBox area, int x0, int y0, int z0, int x1, int y1, int z1, BlockState wall, BlockState inside) {
        BlockPos start = position(x0, y0, z0);
        BlockPos end = position(x1, y1, z1);
        generateBox(level, area, start.getX(), start.getY(), start.getZ(), end.getX(), end.getY(), end.getZ(), wall, inside, false);
    }

    private void put(WorldGenLevel level, BoundingBox area, BlockState state, int x, int y, int z) {
        BlockPos pos = position(x, y, z);
        placeBlock(level, state, pos.getX(), pos.getY(), pos.getZ(), area);
    }

    /**
     * Local (0, 0, 0) is the box's north-west bottom corner, and offsets are added without
     * rotation.
     */
    private BlockPos position(int x, int y, int z) {
        return new BlockPos(boundingBox.minX() + x, boundingBox.minY() + y, boundingBox.minZ() + z);
    }

    private static ResourceKey<LootTable> loot(String name) {
        return ResourceKey.create(Registries.LOOT_TABLE, IxraVo.id("chests/wardkeep/" + name));
    }
}
