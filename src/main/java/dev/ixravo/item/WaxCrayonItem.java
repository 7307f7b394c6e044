/*
 * Draws a rune block in the cell next to the clicked face. Five checks must all pass, and then the
 * server sets the state built by the rune's draw method and takes one point of durability. The
 * client only repeats the checks and reports SUCCESS.
 */
package dev.ixravo.item;

import dev.ixravo.GameplayConfig;
import dev.ixravo.block.WaxRuneBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/** Draws its rune on the face clicked; each rune drawn wears the crayon down by one. */
public final class WaxCrayonItem extends Item {
    /**
     * Block this crayon places; its draw method builds the placed state from a direction and a
     * random source.
     */
    private final WaxRuneBlock rune;

    public WaxCrayonItem(Properties properties, WaxRuneBlock rune) {
        super(properties);
        this.rune = rune;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        Level level = context.getLevel();
        // The target is the neighbour on the clicked face: clicking the top of a block at y 64
        // targets y 65.
        BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
        // Fails with no player, a rejected stack, a cell the player may not change, a cell holding
        // something that cannot be replaced, or a spot where the rune's default state could not
        // survive.
        if (player == null || !GameplayConfig.content(context.getItemInHand()) || !level.mayInteract(player, pos)
                || !level.getBlockState(pos).canBeReplaced() || !rune.defaultBlockState().canSurvive(level, pos)) {
            return InteractionResult.FAIL;
        }
        if (level instanceof ServerLevel server) {
            // The rune faces the way the player looks, with a random glyph.
            server.setBlock(pos, rune.draw(context.getHorizontalDirection(), server.getRandom()), Block.UPDATE_ALL);
            // Durability drops after the block is set, so a crayon on its last point still draws
            // this rune before it breaks.
            context.getItemInHand().hurtAndBreak(1, player, context.getHand());
        }
        return InteractionResult.SUCCESS;
    }
}
