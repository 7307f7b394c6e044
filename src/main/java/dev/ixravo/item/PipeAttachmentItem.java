/*
 * Fittings for item pipes. useOn finds the target pipe and side, checks build rights, interaction
 * permission on both blocks and chunk-claim automation, then on the server passes a one-item copy
 * to the pipe's attach and consumes one from hand. Clicking a pipe picks its attachable side
 * nearest the click. Clicking another block uses the pipe on the clicked face, with the side
 * facing back to that block. batch, interval and tier are fixed per item and exposed through
 * accessors.
 */
package dev.ixravo.item;

import dev.ixravo.block.ItemPipeBlockEntity;
import dev.ixravo.multiplayer.ChunkClaims;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Fitting attached to an item pipe's inventory connection; when used on a pipe, the free side nearest
 *  the click is chosen. Tier 4 and up records the placing player as owner. */
public class PipeAttachmentItem extends Item {
    /**
     * A batch of zero or less hides the batch tooltip line.
     */
    private final int batch, interval, tier;

    public PipeAttachmentItem(Properties properties, int batch, int interval, int tier) {
        super(properties); this.batch = batch; this.interval = interval; this.tier = tier;
    }

    public int tier() { return tier; }
    public int batch() { return batch; }
    public int interval() { return interval; }

    @Override public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> lines, TooltipFlag flag) {
        if (batch > 0) lines.accept(Component.translatable("item.experience_works.pipe_attachment.batch", batch));
        lines.accept(Component.translatable("item.experience_works.pipe_attachment.attach"));
    }

    @Override public InteractionResult useOn(UseOnContext context) {
        var player = context.getPlayer();
        Level level = context.getLevel();
        BlockPos pipePos = context.getClickedPos();
        ItemPipeBlockEntity pipe;
        Direction face;
        // Null players, spectators and players without build rights cannot attach.
        if (player == null || player.isSpectator() || !player.getAbilities().mayBuild) return InteractionResult.FAIL;
        // Clicking the pipe itself leaves the side undecided until the nearest-side search below.
        if (level.getBlockEntity(pipePos) instanceof ItemPipeBlockEntity clicked) { pipe = clicked; face = null; }
        else {
            // Clicking the top of a chest looks for a pipe above it and attaches on that pipe's
            // DOWN side.
            face = context.getClickedFace().getOpposite();
            BlockPos placedPipePos = pipePos.relative(context.getClickedFace());
            if (!(level.getBlockEntity(placedPipePos) instanceof ItemPipeBlockEntity placed)) {
                if (!level.isClientSide()) player.sendOverlayMessage(Component.literal("Place a transport pipe against this face, then use the fitting on the pipe or inventory."));
                return InteractionResult.FAIL;
            }
            pipe = placed;
        }
        if (face == null) {
            double best = Double.MAX_VALUE;
            // Each side's point is the block center shifted half a block along that side. The
            // attachable side whose point is closest to the click wins, so clicking near a pipe's
            // east edge selects EAST.
            for (Direction candidate : Direction.values()) if (pipe.canAttach(candidate)) {
                double distance = context.getClickLocation().distanceToSqr(Vec3.atCenterOf(pipePos).add(candidate.getStepX() * .5, candidate.getStepY() * .5, candidate.getStepZ() * .5));
                if (distance < best) { best = distance; face = candidate; }
            }
            if (face == null) {
                if (!level.isClientSide()) player.sendOverlayMessage(Component.literal("No free inventory connection on this pipe. Place it against a machine, tank or inventory first."));
                return InteractionResult.FAIL;
            }
        }
        BlockPos faceTarget = pipe.getBlockPos().relative(face);
        // Rechecks canAttach because the clicked-face path did not test it. Also requires
        // interaction rights on both the pipe and the block behind the side, plus automation
        // allowed across the claim boundary.
        if (!pipe.canAttach(face) || !level.mayInteract(player, pipe.getBlockPos()) || !level.mayInteract(player, faceTarget)
                || !ChunkClaims.automation(level, pipe.getBlockPos(), faceTarget))
            { if (!level.isClientSide()) player.sendOverlayMessage(Component.literal("Cannot attach here: connection occupied, unavailable, or across a protected chunk boundary.")); return InteractionResult.FAIL; }
        if (!level.isClientSide()) {
            // Only a one-item copy goes to the pipe, separate from the held stack.
            ItemStack fitting = context.getItemInHand().copyWithCount(1);
            // Tier 4 and up stamps the placing player's UUID under "CraftingOwner" on the stored
            // copy.
            if (tier >= 4) CustomData.update(DataComponents.CUSTOM_DATA, fitting, data -> data.store("CraftingOwner", UUIDUtil.CODEC, player.getUUID()));
            // If the pipe refuses the fitting, nothing is consumed.
            if (!pipe.attach(face, fitting)) return InteractionResult.FAIL;
            context.getItemInHand().consume(1, player);
        }
        // The client reports success without changing anything; the server performs the
        // attachment.
        return InteractionResult.SUCCESS;
    }
}
