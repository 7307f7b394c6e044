// Stand-in for Minecraft's TemplateStructurePiece: a piece placed from a structure template (contents not modelled).
package net.minecraft.world.level.levelgen.structure;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class TemplateStructurePiece extends StructurePiece {
    protected final String templateName;
    protected StructurePlaceSettings placeSettings;
    protected BlockPos templatePosition;

    public TemplateStructurePiece(StructurePieceType type, int genDepth, StructureTemplateManager templates,
            Identifier template, String templateName, StructurePlaceSettings settings, BlockPos position) {
        // This box covers one block at the position, while Minecraft takes the box from the loaded
        // template.
        super(type, genDepth, new BoundingBox(position.getX(), position.getY(), position.getZ(),
                position.getX(), position.getY(), position.getZ()));
        this.templateName = templateName;
        this.placeSettings = settings;
        this.templatePosition = position;
    }

    public TemplateStructurePiece(StructurePieceType type, CompoundTag tag, StructureTemplateManager templates,
            Function<Identifier, StructurePlaceSettings> settings) {
        // The tag is ignored and the settings function gets null, while Minecraft reads the
        // template name and position from the tag.
        super(type, tag);
        this.templateName = "";
        this.templatePosition = new BlockPos(0, 0, 0);
        this.placeSettings = settings.apply(null);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
    }

    /**
     * Nothing is placed here, while Minecraft places the template's blocks and passes its data
     * markers to handleDataMarker.
     */
    @Override
    public void postProcess(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
            RandomSource random, BoundingBox clip, ChunkPos chunk, BlockPos pivot) {
    }

    protected abstract void handleDataMarker(String marker, BlockPos pos, ServerLevelAccessor level,
            RandomSource random, BoundingBox box);
}
