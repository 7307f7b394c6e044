/*
 * Registers the wardkeep structure type and two piece types, and decides for each chunk whether a
 * wardkeep is placed there. findGenerationPoint returns nothing unless the wardkeep feature is on,
 * the sampled ground is dry and nearly level, there is depth below and height above, and
 * WardkeepPiece.TEMPLATE loads. When all of these hold, it returns one stub that adds a single
 * WardkeepPiece at the centre floor height. PIECE only turns saved tags back into
 * DungeonTowerPiece through its tag constructor.
 */
package dev.ixravo.world;

import com.mojang.serialization.MapCodec;

import dev.ixravo.IxraVo;
import dev.ixravo.GameplayConfig;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

public final class DungeonTowerStructure extends Structure {
    public static final TagKey<Structure> LOCATABLE = TagKey.create(
        Registries.STRUCTURE,
        IxraVo.id("wardkeeps")
    );
    private static final MapCodec<DungeonTowerStructure> CODEC = simpleCodec(DungeonTowerStructure::new);
    private static final StructureType<DungeonTowerStructure> TYPE = () -> CODEC;
    static final StructurePieceType.ContextlessType PIECE = DungeonTowerPiece::new;
    static final StructurePieceType WARDKEEP_PIECE = WardkeepPiece::new;

    private DungeonTowerStructure(Structure.StructureSettings settings) {
        super(settings);
    }

    public static void register() {
        Registry.register(BuiltInRegistries.STRUCTURE_TYPE, IxraVo.id("wardkeep"), TYPE);
        Registry.register(
            BuiltInRegistries.STRUCTURE_PIECE,
            IxraVo.id("legacy_dungeon_tower"),
            PIECE
        );
        Registry.register(
            BuiltInRegistries.STRUCTURE_PIECE,
            IxraVo.id("wardkeep"),
            WARDKEEP_PIECE
        );
    }

    @Override
    protected Optional<Structure.GenerationStub> findGenerationPoint(Structure.GenerationContext context) {
        if (!GameplayConfig.feature("wardkeep")) {
            return Optional.empty();
        }
        // The origin sits at chunk-local x 7 and z 0, and the grid below covers local x 1 to 13
        // and z 0 to 10.
        int cx = context.chunkPos().getMinBlockX() + 7;
        int cz = context.chunkPos().getMinBlockZ();
        int minFloor = Integer.MAX_VALUE, maxFloor = Integer.MIN_VALUE;
        // There are thirty samples in a 5 by 6 grid. A WORLD_SURFACE_WG top above the
        // OCEAN_FLOOR_WG top means a non-air block that does not block motion, such as water, lies
        // over the ground, and the site is rejected.
        for (int x = -6; x <= 6; x += 3) {
            for (int z = 0; z <= 10; z += 2) {
                int surface = height(context, cx + x, cz + z, Heightmap.Types.WORLD_SURFACE_WG);
                int floor = height(context, cx + x, cz + z, Heightmap.Types.OCEAN_FLOOR_WG);
                if (surface > floor) {
                    return Optional.empty();
                }
                minFloor = Math.min(minFloor, floor);
                maxFloor = Math.max(maxFloor, floor);
            }
        }
        // The centre is the grid's (0, 0) sample. With a centre floor of 64, any sample at 67 or
        // at 59 rejects the site.
        int floor = height(context, cx, cz, Heightmap.Types.OCEAN_FLOOR_WG);
        if (maxFloor - floor > 2 || floor - minFloor > 4) {
            return Optional.empty();
        }
        // The floor must stand more than 40 blocks above the minimum y, so with a minimum of -64
        // it must be above -24. floor + 12 must also be within build height.
        if (height(context, cx, cz, Heightmap.Types.WORLD_SURFACE_WG) > floor
                || floor - 36 <= context.heightAccessor().getMinY() + 4
                || !context.heightAccessor().isInsideBuildHeight(floor + 12)) {
            return Optional.empty();
        }
        if (context.structureTemplateManager().get(WardkeepPiece.TEMPLATE).isEmpty()) {
            return Optional.empty();
        }
        BlockPos origin = new BlockPos(cx, floor, cz);
        return Optional.of(new Structure.GenerationStub(
            origin,
            builder -> builder.addPiece(new WardkeepPiece(context.structureTemplateManager(), origin))
        ));
    }

    private static int height(
        Structure.GenerationContext context,
        int x,
        int z,
        Heightmap.Types type
    ) {
        return context.chunkGenerator().getFirstOccupiedHeight(
            x,
            z,
            type,
            context.heightAccessor(),
            context.randomState()
        );
    }

    @Override
    public StructureType<?> type() {
        return TYPE;
    }
}
