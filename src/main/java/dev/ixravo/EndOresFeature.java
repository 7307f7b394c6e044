/*
 * Places endium ore veins in End stone inside the chunk at the given origin, as the metal or the
 * crystal variant chosen by the record flag. place() first checks the dimension and config
 * switches. It then collects End stone positions within a configured Y band and runs random walks
 * from randomly chosen positions. Each walk replaces End stone only while it stays inside that
 * chunk and band. Each variant has its own unit codec.
 */
package dev.ixravo;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;

record EndOresFeature(boolean crystal) implements Feature {
    static final MapCodec<EndOresFeature> METAL = MapCodec.unit(new EndOresFeature(false));
    static final MapCodec<EndOresFeature> CRYSTAL = MapCodec.unit(new EndOresFeature(true));

    @Override
    public MapCodec<EndOresFeature> codec() {
        // Returns the singleton codec matching the flag, so a serialized feature decodes back to
        // the same variant.
        return crystal ? CRYSTAL : METAL;
    }

    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        // Returns false without placing anything outside the End, or when the feature or its ore
        // block is disabled in config.
        if (!level.getLevel().dimension().equals(Level.END)
            || !GameplayConfig.feature(crystal ? "endium_crystal_generation" : "endium_generation")
            || !GameplayConfig.content(crystal ? EndContent.CRYSTAL_ORE : EndContent.ORE)) return false;
        var chunk = level.getChunk(origin);
        var position = chunk.getPos();
        // Uses the chunk's middle block and long arithmetic, so squaring large coordinates cannot
        // overflow int. For example, x=1000 and z=500 give 1,250,000, which is at least 1,048,576,
        // so crystal ore may generate.
        long x = position.getMiddleBlockX(), z = position.getMiddleBlockZ();
        // Crystal ore only generates at least 1024 blocks away from the world origin.
        if (crystal && x * x + z * z < 1024L * 1024) return false;
        // If the configured minimum ends up above the maximum, no position qualifies and the
        // method returns false at the empty check.
        int minY = GameplayConfig.integer("ore.endium_min_y", 16, -64, 255);
        int maxY = GameplayConfig.integer("ore.endium_max_y", 96, -64, 320);
        var targets = new ArrayList<BlockPos>();
        chunk.findBlocks(state -> state.is(Blocks.END_STONE),
            (pos, state) -> {
                // Positions are stored as immutable copies so each list entry keeps its own
                // coordinates.
                if (pos.getY() >= minY && pos.getY() <= maxY) targets.add(pos.immutable());
            });
        if (targets.isEmpty()) return false;
        // Zero veins skips the loop entirely and the method returns false.
        int veins = GameplayConfig.integer(crystal ? "ore.endium_crystal_veins" : "ore.endium_veins", crystal ? 3 : 6, 0, 64);
        int size = GameplayConfig.integer(crystal ? "ore.endium_crystal_vein_size" : "ore.endium_vein_size", crystal ? 4 : 8, 1, 64);
        boolean placed = false;
        for (int v = 0; v < veins; v++) {
            // Each vein starts at a random End stone target. Starts can repeat across veins.
            var pos = targets.get(random.nextInt(targets.size()));
            for (int i = 0; i < size; i++) {
                // The walk can leave the chunk or the Y band; >> 4 converts block X/Z to chunk
                // coordinates for the bounds check. Re-checking for End stone skips cells already
                // turned to ore.
                if (pos.getX() >> 4 == position.x() && pos.getZ() >> 4 == position.z()
                    && pos.getY() >= minY && pos.getY() <= maxY && level.getBlockState(pos).is(Blocks.END_STONE)) {
                    // Flag 2 updates clients without triggering neighbour updates.
                    level.setBlock(pos, (crystal ? EndContent.CRYSTAL_ORE : EndContent.ORE).defaultBlockState(), 2);
                    placed = true;
                }
                // The walk steps in one of six random directions even when nothing was placed, so
                // a vein of size 8 can place fewer than 8 ores.
                pos = pos.relative(Direction.values()[random.nextInt(6)]);
            }
        }
        return placed;
    }
}
