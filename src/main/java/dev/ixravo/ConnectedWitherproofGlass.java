/*
 * Replaces the texture of each witherproof glass quad that has a cull face with one chosen from
 * the block's neighbours. register hooks an after-bake model modifier that wraps both glass
 * blocks' models and preloads one sprite per valid mask. emitQuads then computes a mask for each
 * such quad and rebakes the quad with that sprite. Bits 0 to 3 mark connected left, right, top and
 * bottom edges, and bits 4 to 7 mark inner corners.
 */
package dev.ixravo;

import java.util.function.Predicate;

import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelModifier;
import net.fabricmc.fabric.api.client.model.loading.v1.wrapper.WrapperBlockStateModel;
import net.fabricmc.fabric.api.client.renderer.v1.mesh.MutableQuadView;
import net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadEmitter;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Lightweight built-in connected textures for witherproof glass using all 8 neighbours. */
final class ConnectedWitherproofGlass extends WrapperBlockStateModel {
    /**
     * These are the edge pairs each inner corner needs: 5 is left+top, 6 right+top, 9 left+bottom
     * and 10 right+bottom, matching corner bits 16, 32, 64 and 128.
     */
    private static final int[] CORNER_EDGES = {5, 6, 9, 10};
    private final Material.Baked[] faces;
    private ConnectedWitherproofGlass(BlockStateModel wrapped, Material.Baked[] faces) { super(wrapped); this.faces = faces; }
    static void register() {
        ModelLoadingPlugin.register(pluginContext -> pluginContext.modifyBlockModelAfterBake().register((ModelModifier.AfterBakeBlock) (model, context) -> {
            BlockState state = context.state();
            // Models of other blocks pass through unwrapped.
            if (!isWitherproofGlass(state)) return model;
            String name = state.is(ModBlocks.PASSABLE_WITHERPROOF_GLASS) ? "passable_witherproof_glass" : "witherproof_glass";
            // The array is indexed directly by mask. Invalid masks stay null, and connectionMask
            // never produces them.
            Material.Baked[] faces = new Material.Baked[256];
            for (int mask = 0; mask < faces.length; ++mask) {
                if (!validMask(mask)) continue;
                // For example, mask 21 (left 1, top 4, corner 16) loads
                // block/connected/witherproof_glass_21.
                Material material = new Material(IxraVo.id("block/connected/" + name + "_" + mask), true);
                faces[mask] = context.baker().materials().get(material, () -> name);
            }
            return new ConnectedWitherproofGlass(model, faces);
        }));
    }
    private static boolean isWitherproofGlass(BlockState state) {
        return state.is(ModBlocks.WITHERPROOF_GLASS) || state.is(ModBlocks.PASSABLE_WITHERPROOF_GLASS);
    }
    @Override public void emitQuads(QuadEmitter emitter, BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random, Predicate<Direction> cullTest) {
        // Quads without a cull face keep their baked texture.
        emitter.pushTransform(quad -> {
            Direction face = quad.cullFace();
            if (face != null) {
                int mask = connectionMask(level, pos, state.getBlock(), face);
                quad.materialBake(faces[mask], MutableQuadView.BAKE_LOCK_UV);
            }
            return true;
        });
        // The transform is popped in finally, so the emitter's stack stays balanced if emitting
        // throws.
        try { super.emitQuads(emitter, level, pos, state, random, cullTest); }
        finally { emitter.popTransform(); }
    }
    private static int connectionMask(BlockAndTintGetter level, BlockPos pos, Block block, Direction face) {
        // Left and top are taken as seen from outside the face. South, up and down faces use west
        // as left; up and down faces use north and south as top.
        Direction left = face == Direction.NORTH ? Direction.EAST : face == Direction.WEST ? Direction.NORTH : face == Direction.EAST ? Direction.SOUTH : Direction.WEST;
        Direction top = face == Direction.UP ? Direction.NORTH : face == Direction.DOWN ? Direction.SOUTH : Direction.UP;
        Direction right = left.getOpposite();
        Direction bottom = top.getOpposite();

        // Edges compare against the exact block, so plain and passable glass do not connect to
        // each other.
        int mask = edge(level, pos, block, left, 1) | edge(level, pos, block, right, 2)
                | edge(level, pos, block, top, 4) | edge(level, pos, block, bottom, 8);
        // An inner-corner bit is set only when both adjacent edges connect and the diagonal block
        // does not, which leaves 47 distinct masks.
        mask |= innerCorner(level, pos, block, mask, 0, left, top);
        mask |= innerCorner(level, pos, block, mask, 1, right, top);
        mask |= innerCorner(level, pos, block, mask, 2, left, bottom);
        mask |= innerCorner(level, pos, block, mask, 3, right, bottom);
        return mask;
    }
    private static int edge(BlockAndTintGetter level, BlockPos pos, Block block, Direction direction, int bit) {
        return level.getBlockState(pos.relative(direction)).is(block) ? bit : 0;
    }
    private static int innerCorner(BlockAndTintGetter level, BlockPos pos, Block block, int mask, int corner, Direction horizontal, Direction vertical) {
        int edges = CORNER_EDGES[corner];
        // Only bits 0 to 3 are tested, so corner bits added earlier do not affect later corners.
        return (mask & edges) == edges && !level.getBlockState(pos.relative(horizontal).relative(vertical)).is(block) ? 16 << corner : 0;
    }
    /**
     * Rejects a mask whose corner bit lacks either of its two edges. For example, 17 (left plus
     * corner 16, but no top) is invalid and gets no sprite.
     */
    private static boolean validMask(int mask) {
        for (int corner = 0; corner < CORNER_EDGES.length; ++corner) {
            int edges = CORNER_EDGES[corner];
            if ((mask & (16 << corner)) != 0 && (mask & edges) != edges) return false;
        }
        return true;
    }
}
