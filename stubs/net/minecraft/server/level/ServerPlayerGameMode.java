// Stand-in for Minecraft's ServerPlayerGameMode: a player's game type, breaking blocks (with the face struck) and using items on blocks.
package net.minecraft.server.level;

import dev.ixravo.item.BlockStrikeFace;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode implements BlockStrikeFace {
    protected final ServerPlayer player;
    protected ServerLevel level;
    private GameType gameModeForPlayer = GameType.SURVIVAL;
    private BlockPos breaking;
    private Direction breakingFace;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
        this.level = player.level();
    }

    public GameType getGameModeForPlayer() {
        return gameModeForPlayer;
    }

    public boolean changeGameModeForPlayer(GameType type) {
        if (type == gameModeForPlayer) return false;
        gameModeForPlayer = type;
        return true;
    }

    public void handleBlockBreakAction(BlockPos pos, ServerboundPlayerActionPacket.Action action, Direction face, int maxY, int sequence) {
        breaking = pos.immutable();
        breakingFace = face;
        boolean start = action == ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK;
        // A stop action breaks the block at once with no check of mining progress, and maxY and
        // sequence are ignored, unlike Minecraft, which tracks damage over ticks.
        if (action == ServerboundPlayerActionPacket.Action.STOP_DESTROY_BLOCK || start && gameModeForPlayer == GameType.CREATIVE)
            destroyBlock(pos);
        if (!start || gameModeForPlayer == GameType.CREATIVE) breaking = null;
    }

    @Override
    public Direction ixravo$getStrikeFace(BlockPos pos) {
        return pos.equals(breaking) ? breakingFace : null;
    }

    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || player.blockActionRestricted(level, pos, gameModeForPlayer)) return false;
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, pos, state, blockEntity)) return false;
        Block block = state.getBlock();
        BlockState removed = block.playerWillDestroy(level, pos, state, player);
        if (!level.removeBlock(pos, false)) return false;
        block.destroy(level, pos, removed);
        if (!player.preventsBlockDrops()) {
            ItemStack tool = player.getMainHandItem();
            ItemStack used = tool.copy();
            boolean correct = player.hasCorrectToolForDrops(state);
            tool.mineBlock(level, state, pos, player);
            if (correct) block.playerDestroy(level, player, pos, removed, blockEntity, used);
        }
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, player, pos, state, blockEntity);
        return true;
    }

    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        InteractionResult callback = UseBlockCallback.EVENT.invoker().interact(player, level, hand, hit);
        if (callback != InteractionResult.PASS) return callback;
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        // Spectators always get PASS here; Minecraft lets them open a block's menu.
        if (gameModeForPlayer == GameType.SPECTATOR) return InteractionResult.PASS;
        boolean skipBlock = player.isShiftKeyDown() && (!player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty());
        if (!skipBlock) {
            InteractionResult result = state.useItemOn(player.getItemInHand(hand), level, player, hand, hit);
            if (result.consumesAction()) return result;
            if (hand == InteractionHand.MAIN_HAND) {
                result = state.useWithoutItem(level, player, hit);
                if (result.consumesAction()) return result;
            }
        }
        if (stack.isEmpty()) return InteractionResult.PASS;
        return stack.useOn(new UseOnContext(player, hand, hit));
    }
}
