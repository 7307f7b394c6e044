/*
 * A single-template structure piece anchored on an entrance position. The template's origin is the
 * entrance minus TEMPLATE_TO_ENTRANCE, so the entrance lands at offset (13, 36, 4) inside the
 * template. During generation, postProcess carves an air space in front of the entrance, builds
 * mossy cobblestone support columns under the footprint, and only then lets the template place its
 * blocks, so template blocks win wherever they overlap. Every write is limited to the clip box
 * passed in.
 */
package dev.ixravo.world;

import dev.ixravo.IxraVo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.templatesystem.LiquidSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

final class WardkeepPiece extends TemplateStructurePiece {
    static final Identifier TEMPLATE = IxraVo.id("wardkeep");
    static final int DEPTH = 36;
    private static final BlockPos TEMPLATE_TO_ENTRANCE = new BlockPos(13, 36, 4);

    /**
     * For example, an entrance at (100, 70, 200) puts the template origin at (87, 34, 196).
     */
    WardkeepPiece(StructureTemplateManager templates, BlockPos entrance) {
        super(
                DungeonTowerStructure.WARDKEEP_PIECE,
                0,
                templates,
                TEMPLATE,
                TEMPLATE.toString(),
                settings(),
                entrance.subtract(TEMPLATE_TO_ENTRANCE)
        );
    }

    /**
     * Rebuilds a saved piece from its tag. Placement settings are not read from the tag, so the
     * same settings() are recreated.
     */
    WardkeepPiece(StructurePieceSerializationContext context, CompoundTag tag) {
        super(
                DungeonTowerStructure.WARDKEEP_PIECE,
                tag,
                context.structureTemplateManager(),
                id -> settings()
        );
    }

    /**
     * Template entities are skipped, and existing water does not waterlog the placed blocks.
     */
    private static StructurePlaceSettings settings() {
        return new StructurePlaceSettings()
                .setIgnoreEntities(true)
                .setLiquidSettings(LiquidSettings.IGNORE_WATERLOGGING);
    }

    @Override
    public void postProcess(
            WorldGenLevel level,
            StructureManager structures,
            ChunkGenerator generator,
            RandomSource random,
            BoundingBox clip,
            ChunkPos chunk,
            BlockPos pivot
    ) {
        BlockPos entrance = templatePosition.offset(TEMPLATE_TO_ENTRANCE);
        // Clears an 11×6×9 box relative to the entrance, spanning x −5..5, y 1..6 and z 1..9, so
        // terrain there is removed before the template is placed.
        for (BlockPos pos : BlockPos.betweenClosed(entrance.offset(-5, 1, 1), entrance.offset(5, 6, 9))) {
            if (clip.isInside(pos)) {
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
            }
        }
        fitFoundation(level, clip, entrance);
        super.postProcess(level, structures, generator, random, clip, chunk, pivot);
    }

    private static void fitFoundation(WorldGenLevel level, BoundingBox clip, BlockPos entrance) {
        // Fills support columns under the footprint down to firm ground.
        for (int z = -4; z <= 11; z++) {
            // Row widths: z −4 and −3 span x −1..3, z −2 spans −2..2, and every row from z −1
            // onward spans −7..7.
            int left = z == -2 ? -2 : z < -1 ? -1 : -7;
            int right = z == -2 ? 2 : z < -1 ? 3 : 7;
            for (int x = left; x <= right; x++) {
                // Leaves a three-wide gap at x −1..1 for rows z 7 to 11, so no columns go under
                // that strip.
                if (Math.abs(x) > 1 || z < 7) {
                    supportColumn(level, clip, entrance.offset(x, -1, z));
                }
            }
        }
        for (int z = 7; z <= 10; z++) {
            // Adds a line of mossy cobblestone one block above entrance level at x −7, along z
            // 7..10.
            place(level, clip, entrance.offset(-7, 1, z), Blocks.MOSSY_COBBLESTONE.defaultBlockState());
        }
    }

    private static void supportColumn(WorldGenLevel level, BoundingBox clip, BlockPos start) {
        BlockPos.MutableBlockPos pos = start.mutable();
        // Fills downward from start until it reaches firm ground, the edge of the clip box or the
        // build-height limit. For example, over a two-block hole it fills two blocks and stops on
        // the solid block below.
        while (clip.isInside(pos) && level.isInsideBuildHeight(pos) && !isFirmGround(level, pos)) {
            level.setBlock(pos, Blocks.MOSSY_COBBLESTONE.defaultBlockState(), 2);
            pos.move(Direction.DOWN);
        }
    }

    private static boolean isFirmGround(WorldGenLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Logs and leaves never count as ground, even with a sturdy top, so columns replace them
        // and continue down through trees.
        return !state.is(BlockTags.LOGS)
                && !state.is(BlockTags.LEAVES)
                && state.isFaceSturdy(level, pos, Direction.UP);
    }

    private static void place(WorldGenLevel level, BoundingBox clip, BlockPos pos, BlockState state) {
        if (clip.isInside(pos)) {
            level.setBlock(pos, state, Block.UPDATE_CLIENTS);
        }
    }

    @Override
    public BlockPos getLocatorPosition() {
        // One block above the entrance.
        return templatePosition.offset(TEMPLATE_TO_ENTRANCE).above();
    }

    @Override
    protected void handleDataMarker(String marker, BlockPos position, ServerLevelAccessor level, RandomSource random, BoundingBox clip) {
    }
}
