// Stand-in for Minecraft's EndCityPieces: holds the End city template piece (a mixin target).
package net.minecraft.world.level.levelgen.structure.structures;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public class EndCityPieces {
    public static class EndCityPiece extends TemplateStructurePiece {
        public EndCityPiece(StructurePieceType type, StructureTemplateManager templates, BlockPos position) {
            super(type, 0, templates, null, "", new StructurePlaceSettings(), position);
        }

        /**
         * Every marker is ignored here, while Minecraft's End city piece uses markers to place
         * loot chests, shulkers and the elytra frame.
         */
        @Override
        protected void handleDataMarker(String marker, BlockPos pos, ServerLevelAccessor level,
                RandomSource random, BoundingBox box) {
        }
    }
}
