/*
 * Extends the experience paxel so that a correct-tool break by a server player without infinite
 * materials also breaks the blocks around it, in the plane of the struck face. The face comes from
 * the player's game mode through BlockStrikeFace or, failing that, from a look-ray clip against a
 * unit box at the broken position. Neighbors are broken through the game mode's destroyBlock,
 * which can reach mineBlock again. A thread-local flag marks those nested calls so they keep the
 * parent's experience handling but never expand into a further square.
 */
package dev.ixravo.item;

import dev.ixravo.VeinMining;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** A paxel that also breaks the surrounding blocks in the plane of the struck face. */
public final class ExperienceHammerPaxelItem extends ExperiencePaxelItem {

    /**
     * Half-width of the square: radius 1 gives a 3×3 square, eight neighbors around the struck
     * block; radius 2 gives 5×5, twenty-four neighbors.
     */
    private final int radius;
    /**
     * Non-null only while this thread runs the neighbor loop, and removed in the finally block so
     * the thread is not left unable to expand.
     */
    private final ThreadLocal<Boolean> breakingNeighbors = new ThreadLocal<>();

    public ExperienceHammerPaxelItem(Item.Properties properties) {
        // Multiplier 1 and radius 1, so a 3×3 square.
        this(properties, 1, 1);
    }

    public ExperienceHammerPaxelItem(Item.Properties properties, int experienceMultiplier, int radius) {
        super(properties, experienceMultiplier);
        this.radius = radius;
    }

    @Override
    public boolean mineBlock(
            ItemStack tool, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        // Decided before super.mineBlock, from the pre-break state, so nested neighbor breaks and
        // wrong-tool breaks never expand.
        var expand = breakingNeighbors.get() == null
                && isCorrectToolForDrops(tool, state);
        var result = super.mineBlock(tool, level, state, pos, miner);
        // Expansion is skipped when the break failed, when this is a nested call, off the server,
        // for non-server players or players with infinite materials, when vein mining handles the
        // block, or when the position still holds the same state, meaning nothing was actually
        // removed.
        if (!result
                || !expand
                || !(level instanceof ServerLevel server)
                || !(miner instanceof ServerPlayer player)
                || player.hasInfiniteMaterials()
                || VeinMining.usesVeinMining(player, state)
                || level.getBlockState(pos).equals(state)) {
            return result;
        }

        // The game mode is cast to BlockStrikeFace and may return null when it has no face
        // recorded for this position.
        var face = ((BlockStrikeFace) player.gameMode).ixravo$getStrikeFace(pos);
        if (face == null) {
            var eye = player.getEyePosition();
            // Fallback: clips the player's look ray, as long as their interaction range, against a
            // unit box placed at pos; a miss leaves the original result without expansion.
            var hit = AABB.clip(
                    List.of(new AABB(0, 0, 0, 1, 1, 1)),
                    eye,
                    eye.add(player.getViewVector(1).scale(player.blockInteractionRange())),
                    pos);
            if (hit == null) {
                return result;
            }
            face = hit.getDirection();
        }
        // The loop varies the two coordinates off this axis; a top-face hit (Y) with radius 1
        // visits x and z offsets −1..1, skipping (0, 0), which is the block already broken.
        var normal = face.getAxis();
        breakingNeighbors.set(true);
        try {
            for (var a = -radius; a <= radius; a++) {
                for (var b = -radius; b <= radius; b++) {
                    if (a == 0 && b == 0) {
                        continue;
                    }
                    // Checked before every neighbor because each destroyBlock can change what the
                    // main hand holds; the loop stops at the first neighbor where it no longer
                    // does.
                    if (!player.getMainHandItem().is(this)) {
                        return result;
                    }

                    var neighbor = switch (normal) {
                        case X -> pos.offset(0, a, b);
                        case Y -> pos.offset(a, 0, b);
                        case Z -> pos.offset(a, b, 0);
                    };
                    // Unloaded chunks and positions the player may not modify are skipped, not
                    // aborted on.
                    if (!server.hasChunkAt(neighbor) || !server.mayInteract(player, neighbor)) {
                        continue;
                    }
                    var neighborState = server.getBlockState(neighbor);
                    // A negative destroy speed marks unbreakable blocks such as bedrock, so they
                    // are left alone even if the tool counts as correct.
                    if (isCorrectToolForDrops(tool, neighborState)
                            && neighborState.getDestroySpeed(server, neighbor) >= 0 ) {
                        player.gameMode.destroyBlock(neighbor);
                    }
                }
            }
        } finally {
            breakingNeighbors.remove();
        }
        // The caller sees only the original block's result, however many neighbors broke.
        return result;
    }
}
