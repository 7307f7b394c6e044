/*
 * Turns clicks on the storage block into deposits into and extractions from its block entity's
 * single-item storage. Right-clicks, from the block's use methods and from a use-block callback
 * registered in initialize, all run deposit. deposit fills the storage inside one outer
 * transaction and changes the player's stacks and bags only after it commits. A left-click
 * callback extracts one item or a stack, fits it into the player's inventory and drops what
 * doesn't fit. Both paths check spectator mode, build and interaction rights and the content
 * switch first, and the client reports success while the server moves the items.
 */
package dev.ixravo.block;

import dev.ixravo.GameplayConfig;
import dev.ixravo.item.MiningBagItem;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;

/** In-world face for {@link DeepStorageBlockEntity}: right-click with an item deposits the held
 *  stack, right-click empty-handed deposits everything matching the stored item (including
 *  mining bag contents), left-click extracts one item and sneak-left-click a full stack.
 *  Build and interaction permissions are checked throughout. */
public final class DeepStorageBlock extends BaseEntityBlock {

    public DeepStorageBlock(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(stateDefinition.any().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(BlockStateProperties.HORIZONTAL_FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The front faces the player who placed the block.
        return defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, ctx.getHorizontalDirection().getOpposite());
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(BlockStateProperties.HORIZONTAL_FACING, rotation.rotate(state.getValue(BlockStateProperties.HORIZONTAL_FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // Mirroring is applied as the rotation that the mirror implies for the current facing.
        return rotate(state, mirror.getRotation(state.getValue(BlockStateProperties.HORIZONTAL_FACING)));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DeepStorageBlockEntity(pos, state);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Send the new block entity's data to clients.
        if (!level.isClientSide()) {
            level.sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Both use entry points lead to the same deposit logic.
        return deposit(player, level, hand, pos);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return deposit(player, level, InteractionHand.MAIN_HAND, pos);
    }

    @SuppressWarnings("UnstableApiUsage")
    private static InteractionResult deposit(Player player, Level level, InteractionHand hand, BlockPos pos) {
        if (player.isSpectator()) {
            return InteractionResult.PASS;
        }
        if (!player.mayBuild() || !level.mayInteract(player, pos) || !GameplayConfig.content(level.getBlockState(pos))) {
            return InteractionResult.FAIL;
        }
        // The client stops here with SUCCESS; only the server moves items.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        if (!(level.getBlockEntity(pos) instanceof DeepStorageBlockEntity barrel)) {
            return InteractionResult.PASS;
        }
        ItemStack held = player.getItemInHand(hand);
        // Insert inside one transaction and only shrink the source stacks after it commits.
        record StackRemoval(ItemStack stack, int count) {}
        record BagUpdate(ItemStack bag, ItemContainerContents contents) {}
        ArrayList<StackRemoval> removals = new ArrayList<>();
        ArrayList<BagUpdate> bags = new ArrayList<>();
        try (Transaction transaction = Transaction.openOuter()) {
            if (!held.isEmpty()) {
                // With an item in hand, only that stack is offered; whatever the storage accepts,
                // possibly less than its count, is removed afterwards.
                int moved = (int) barrel.storage.insert(ItemVariant.of(held), held.getCount(), transaction);
                if (moved > 0) {
                    removals.add(new StackRemoval(held, moved));
                }
            } else {
                // With an empty hand, nothing is inserted while the storage holds no item type,
                // since there is nothing to match against.
                ItemVariant stored = barrel.storage.getResource();
                if (!stored.isBlank()) {
                    // Everything matching - inventory stacks, the offhand, and the contents of
                    // mining bags - goes in. A bag's container is only rewritten when some of its
                    // contents were actually moved.
                    ArrayList<ItemStack> inventory = new ArrayList<>(player.getInventory().getNonEquipmentItems());
                    ItemStack offhand = player.getOffhandItem();
                    // The offhand stack is added unless that same stack object is already listed,
                    // so no stack is offered twice.
                    if (inventory.stream().noneMatch(slot -> slot == offhand)) {
                        inventory.add(offhand);
                    }
                    for (ItemStack slot : inventory) {
                        if (slot.isEmpty()) {
                            continue;
                        }
                        if (stored.matches(slot)) {
                            // Each matching stack offers its whole count; when the storage is
                            // full, moved is 0 and the stack is not recorded.
                            int moved = (int) barrel.storage.insert(stored, slot.getCount(), transaction);
                            if (moved > 0) {
                                removals.add(new StackRemoval(slot, moved));
                            }
                        } else if (slot.getItem() instanceof MiningBagItem) {
                            // The stream yields copies, so shrinking them leaves the bag untouched
                            // until the rebuilt contents are written after the commit.
                            List<ItemStack> contents = slot.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY)
                                    .nonEmptyItemCopyStream().toList();
                            boolean changed = false;
                            for (ItemStack item : contents) {
                                if (stored.matches(item)) {
                                    int moved = (int) barrel.storage.insert(stored, item.getCount(), transaction);
                                    if (moved > 0) {
                                        item.shrink(moved);
                                        changed = true;
                                    }
                                }
                            }
                            if (changed) {
                                // Emptied entries are dropped before rebuilding, e.g. a bag
                                // holding 20 matching items of which only 12 fit keeps 8.
                                bags.add(new BagUpdate(slot, ItemContainerContents.fromItems(
                                        contents.stream().filter(stack -> !stack.isEmpty()).toList())));
                            }
                        }
                    }
                }
            }
            transaction.commit();
        }
        for (StackRemoval removal : removals) {
            // Example: holding 64 when the storage accepts 40 leaves 24 in hand.
            removal.stack.shrink(removal.count);
        }
        for (BagUpdate update : bags) {
            update.bag.set(DataComponents.CONTAINER, update.contents);
        }
        // The inventory is marked changed only when some stack or bag was actually changed.
        if (!removals.isEmpty() || !bags.isEmpty()) {
            player.getInventory().setChanged();
        }
        return InteractionResult.SUCCESS;
    }

    public static void initialize() {
        // This callback runs before the game's own block use, so any result other than PASS from
        // deposit ends the click and the block's use methods are not reached. Spectators and
        // positions without a storage entity get PASS and fall through to normal handling.
        UseBlockCallback.EVENT.register((player, level, hand, hit) ->
                level.getBlockState(hit.getBlockPos()).getBlock() instanceof DeepStorageBlock
                        ? deposit(player, level, hand, hit.getBlockPos())
                        : InteractionResult.PASS);
        AttackBlockCallback.EVENT.register((player, level, hand, pos, direction) -> {
            if (!(level.getBlockEntity(pos) instanceof DeepStorageBlockEntity barrel)) {
                return InteractionResult.PASS;
            }
            // For spectators or an empty storage, PASS lets the click continue as a normal attack.
            if (player.isSpectator() || barrel.exactAmount().signum() == 0) {
                return InteractionResult.PASS;
            }
            if (!player.mayBuild() || !level.mayInteract(player, pos) || !GameplayConfig.content(level.getBlockState(pos))) {
                return InteractionResult.FAIL;
            }
            // Extraction runs only on the server; the client still returns SUCCESS, so the left
            // click is consumed on both sides.
            if (!level.isClientSide()) {
                ItemStack drop;
                try (Transaction transaction = Transaction.openOuter()) {
                    ItemVariant stored = barrel.storage.getResource();
                    // Sneaking extracts up to a full stack; a plain click hands over one item.
                    int amount = player.isShiftKeyDown() ? barrel.display().getMaxStackSize() : 1;
                    // extract may return less than asked when fewer items are stored; the amount
                    // asked is at most one stack, so the result fits an int.
                    drop = stored.toStack((int) barrel.storage.extract(stored, amount, transaction));
                    transaction.commit();
                }
                // Top up partial stacks first, then the first free slot, then drop any rest.
                for (ItemStack slot : player.getInventory().getNonEquipmentItems()) {
                    if (!drop.isEmpty() && !slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, drop)) {
                        // max(0, …) covers slots already above their limit. Example: with 64
                        // extracted, a slot holding 50 of a 64-max item takes 14, leaving 50 to
                        // place.
                        int space = Math.max(0, slot.getMaxStackSize() - slot.getCount());
                        int moved = Math.min(drop.getCount(), space);
                        slot.grow(moved);
                        drop.shrink(moved);
                    }
                }
                // The whole remainder goes into the first empty slot and drop is zeroed, which
                // ends the loop.
                for (int slot = 0; !drop.isEmpty() && slot < player.getInventory().getNonEquipmentItems().size(); slot++) {
                    if (player.getInventory().getItem(slot).isEmpty()) {
                        player.getInventory().setItem(slot, drop.copy());
                        drop.setCount(0);
                    }
                }
                if (!drop.isEmpty()) {
                    // Anything still left, e.g. when the inventory is full, is dropped at the
                    // player's position.
                    Containers.dropItemStack(level, player.getX(), player.getY(), player.getZ(), drop);
                }
                player.getInventory().setChanged();
            }
            return InteractionResult.SUCCESS;
        });
    }
}
