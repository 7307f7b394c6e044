/*
 * Tracks, per ServerPlayerGameMode, the block the player started mining and the face hit, updated
 * from handleBlockBreakAction and dropped on abort or after destroyBlock. Other code reads it
 * through BlockStrikeFace and gets a face only for the block still recorded.
 */
package dev.ixravo.mixin;

import dev.ixravo.item.BlockStrikeFace;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.server.level.ServerPlayerGameMode;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Records which face the player struck, from the server's own block-break callbacks. */
@Mixin(ServerPlayerGameMode.class)
abstract class HammerStrikeFaceMixin implements BlockStrikeFace {
	/** The block whose hit is in progress and the face struck. */
	@Unique
	private BlockPos ixravo$struckBlock;

	/**
	 * Only meaningful while ixravo$struckBlock is non-null; clearing the block leaves this value
	 * in place.
	 */
	@Unique
	private Direction ixravo$struckFace;

	@Inject(method = "handleBlockBreakAction", at = @At("HEAD"))
	private void ixravo$recordStrike( BlockPos pos, ServerboundPlayerActionPacket.Action action, Direction face, int maxY, int sequence, CallbackInfo info ) {
		// A start always replaces any earlier record, even for a different block.
		if (action == ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK) {
			// immutable() copies a mutable position, so the caller reusing its position object
			// cannot shift the record.
			ixravo$struckBlock = pos.immutable();
			ixravo$struckFace = face;
		} else if (pos.equals(ixravo$struckBlock)) {
			// Other actions count only for the recorded block: a direction change updates the
			// face, an abort forgets the block.
			if (action == ServerboundPlayerActionPacket.Action.CHANGE_DESTROY_DIRECTION)
				ixravo$struckFace = face;
			else if (action == ServerboundPlayerActionPacket.Action.ABORT_DESTROY_BLOCK)
				ixravo$struckBlock = null;
		}
	}

	/**
	 * Runs at RETURN, so the record is still there for anything that asks during destroyBlock and
	 * is dropped afterwards.
	 */
	@Inject(method = "destroyBlock", at = @At("RETURN"))
	private void ixravo$clearStrike( BlockPos pos, CallbackInfoReturnable<Boolean> info ) {
		if (pos.equals(ixravo$struckBlock))
			ixravo$struckBlock = null;
	}

	@Override
	public Direction ixravo$getStrikeFace( BlockPos pos ) {
		// Null for any other position or once the record is cleared.
		return pos.equals(ixravo$struckBlock) ? ixravo$struckFace : null;
	}
}
