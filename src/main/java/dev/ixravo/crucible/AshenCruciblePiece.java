/*
 * Pastes the crucible as one template piece during world generation and finishes each chunk's
 * share of it. The template corner sits at (-28, -2, -29) from the site origin, so adding (28, 2,
 * 29) back recovers that origin. That origin is handed to lockbox and treasury block entities and
 * mixed into the debris seed. After pasting, block entities in the clipped area are prepared and,
 * when the feature is on, ancient debris veins grow into netherrack near the four side faces.
 */
package dev.ixravo.crucible;

import dev.ixravo.GameplayConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.templatesystem.LiquidSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public final class AshenCruciblePiece extends TemplateStructurePiece {
    /**
     * Used by both constructors so a piece reloaded from saved data pastes the same way: template
     * entities are skipped and waterlogging is ignored.
     */
    private static StructurePlaceSettings settings() {
        return new StructurePlaceSettings().setIgnoreEntities(true)
                .setLiquidSettings(LiquidSettings.IGNORE_WATERLOGGING);
    }

    public AshenCruciblePiece(StructureTemplateManager manager, BlockPos origin) {
        super(AshenCrucibleStructure.PIECE, 0, manager, AshenCrucibleStructure.TEMPLATE,
                AshenCrucibleStructure.TEMPLATE.toString(), settings(), origin.offset(-28, -2, -29));
    }

    AshenCruciblePiece(StructurePieceSerializationContext context, CompoundTag tag) {
        super(AshenCrucibleStructure.PIECE, tag, context.structureTemplateManager(), id -> settings());
    }

    /**
     * Resolves to the site origin plus (0, 22, -24), the point the prototype builder records as
     * the dungeon location.
     */
    @Override
    public BlockPos getLocatorPosition() { return templatePosition.offset(28, 24, 5); }

    @Override
    public void postProcess(WorldGenLevel world, StructureManager structures, ChunkGenerator generator,
            RandomSource random, BoundingBox clip, ChunkPos chunk, BlockPos pivot) {
        // Pasting first means the block entities and netherrack read below already exist.
        super.postProcess(world, structures, generator, random, clip, chunk, pivot);
        BlockPos origin = templatePosition.offset(28, 2, 29);
        BoundingBox bounds = getBoundingBox();
        for (BlockPos p : BlockPos.betweenClosed(Math.max(bounds.minX(), clip.minX()),
                Math.max(bounds.minY(), clip.minY()), Math.max(bounds.minZ(), clip.minZ()),
                Math.min(bounds.maxX(), clip.maxX()), Math.min(bounds.maxY(), clip.maxY()),
                Math.min(bounds.maxZ(), clip.maxZ()))) {
            BlockEntity be = world.getBlockEntity(p);
            if (be instanceof GoblinLockbox box) box.prepareNatural(origin);
            if (be instanceof CrucibleTreasury treasury) treasury.prepareNatural(origin);
        }

        if (!GameplayConfig.feature("crucible_bonus_debris")) return;
        // A seed fixed by the world seed and the origin makes every chunk's call replay the same
        // veins, each writing only what falls inside its own clip.
        RandomSource oreRandom = RandomSource.create(world.getSeed() ^ origin.asLong() ^ 0x414e4349454e54L);
        for (int i = 0; i < BankSecurity.number("debris_veins", 6, 0, 64); i++) {
            // Template x runs 0-56 and z 0-58; the side then pins one axis to its two outermost
            // columns, e.g. side 1 gives x 55 or 56, and y lands in 2-33.
            int side = oreRandom.nextInt(4), x = oreRandom.nextInt(57),
                    z = oreRandom.nextInt(59), y = 2 + oreRandom.nextInt(32);
            if (side == 0) x = oreRandom.nextInt(2);
            if (side == 1) x = 55 + oreRandom.nextInt(2);
            if (side == 2) z = oreRandom.nextInt(2);
            if (side == 3) z = 57 + oreRandom.nextInt(2);
            BlockPos p = templatePosition.offset(x, y, z);
            for (int step = 0; step < BankSecurity.number("debris_vein_size", 2, 1, 8); step++) {
                if (clip.isInside(p) && bounds.isInside(p) && world.getBlockState(p).is(Blocks.NETHERRACK)) {
                    world.setBlock(p, Blocks.ANCIENT_DEBRIS.defaultBlockState(), 2);
                }
                // The walk advances even outside the clip, keeping the random sequence aligned
                // between chunks.
                p = p.relative(Direction.values()[oreRandom.nextInt(6)]);
            }
        }
    }

    @Override
    protected void handleDataMarker(String marker, BlockPos pos, ServerLevelAccessor world,
            RandomSource random, BoundingBox box) {
    }
}
