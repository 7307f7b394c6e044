/*
 * Defines a pipe block with a fixed Kind, whose block entity is ticked on a server where the
 * content is enabled. A global use-block callback handles clicks on any pipe that has attachments.
 * It picks the attached side nearest the hit point, then applies a held filter to that side,
 * detaches it into the inventory on a sneaking empty-hand click, or opens its settings menu on a
 * plain empty-hand click.
 */
package dev.ixravo.block;

import dev.ixravo.GameplayConfig;
import dev.ixravo.ModBlocks;
import dev.ixravo.ModItems;
import dev.ixravo.logistics.PipeSettingsMenu;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Item pipe of one kind. Attachments on its sides are worked with an empty hand (settings, or
 * removal while sneaking) or with a filter in hand.
 */
public final class ItemPipeBlock extends BaseEntityBlock {
    public enum Kind { TRANSPORT, EXTRACT, DEPOSIT }

    /**
     * Fixed at construction, so each kind needs its own ItemPipeBlock instance.
     */
    private final Kind kind;

    public ItemPipeBlock(BlockBehaviour.Properties properties, Kind kind) {
        super(properties);
        this.kind = kind;
    }

    public Kind kind() { return kind; }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Every kind creates the same ItemPipeBlockEntity; only kind() on the block tells them
        // apart.
        return new ItemPipeBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (!level.isClientSide() && !GameplayConfig.content(state)) return null;
        // The lambda's world is always a ServerLevel, because the ticker is built only when level
        // is one.
        return level instanceof ServerLevel
                ? createTickerHelper(type, ModBlocks.ITEM_PIPE_ENTITY, (world, pos, current, pipe) -> pipe.tick((ServerLevel) world))
                : null;
    }

    /**
     * Joins the pipe attachments to player clicks. The attached side nearest the hit is chosen;
     * anything other than an empty hand or a filter passes on to the held item.
     */
    public static void registerAttachmentInteractions() {
        // Each call adds another listener to the Fabric event, so every call handles each click
        // once more.
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
            // Spectators, and clicks on blocks other than pipes, pass so that normal block use
            // continues.
            if (player.isSpectator() || !(level.getBlockEntity(hit.getBlockPos()) instanceof ItemPipeBlockEntity pipe)) return InteractionResult.PASS;
            ItemStack held = player.getItemInHand(hand);
            if (!held.isEmpty() && !held.is(ModItems.FILTER)) return InteractionResult.PASS;
            // The hit point is taken relative to the block centre, so each coordinate lies between
            // -0.5 and 0.5.
            Vec3 point = hit.getLocation().subtract(Vec3.atCenterOf(hit.getBlockPos()));
            Direction side = null;
            // A score is at least -0.5, so -2 lies below every possible score and the first
            // attached side always replaces it.
            double best = -2;
            for (Direction d : Direction.values()) {
                // Example: a hit at offset (0.4, 0.1, -0.2) scores 0.4 for EAST, 0.1 for UP and
                // 0.2 for NORTH, so EAST is chosen if it has an attachment, and otherwise NORTH
                // is. Sides without attachments never compete.
                double score = point.x * d.getStepX() + point.y * d.getStepY() + point.z * d.getStepZ();
                if (!pipe.attachment(d).isEmpty() && score > best) { best = score; side = d; }
            }
            // With no attachment at all, or where the player may not interact, the click passes on
            // to normal use.
            if (side == null || !level.mayInteract(player, hit.getBlockPos())) return InteractionResult.PASS;
            // Changes happen only on the server; both sides still return SUCCESS so the held item
            // is not used as well.
            if (player instanceof ServerPlayer server) {
                // One filter is taken from the held stack only when applyFilter reports that it
                // was accepted.
                if (!held.isEmpty()) { if (pipe.applyFilter(side, held)) held.consume(1, player); }
                else if (player.isShiftKeyDown()) player.getInventory().placeItemBackInInventory(pipe.detach(side), Prediction.SERVER_ONLY);
                else PipeSettingsMenu.open(server, pipe, side);
            }
            return InteractionResult.SUCCESS;
        });
    }
}
