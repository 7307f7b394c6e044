/*
 * Defines the tank block, which has a fill level from 0 to 40, a tier and a mirror flag, and
 * creates a TankBlockEntity for each placed block. After placement, the entity recomputes its
 * fill. Using a bucket or any item that exposes fluid storage runs exchange on the server and
 * succeeds on both sides. Mirror variants get a server ticker that calls refreshMirror.
 */
package dev.ixravo.block;

import dev.ixravo.ModBlocks;

import net.fabricmc.fabric.api.transfer.v1.context.ContainerItemContext;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

/** A fluid tank block; the mirror variant ticks on the server to refresh its mirror. */
public final class TankBlock extends BaseEntityBlock {
    /**
     * The fill level ranges from 0 to 40 inclusive.
     */
    public static final IntegerProperty FILL = IntegerProperty.create("fill", 0, 40);

    private final StorageChestBlockEntity.Tier tier;
    private final boolean mirror;

    public TankBlock(BlockBehaviour.Properties properties, StorageChestBlockEntity.Tier tier) {
        // With this constructor, mirror is false.
        this(properties, tier, false);
    }

    public TankBlock(BlockBehaviour.Properties properties, StorageChestBlockEntity.Tier tier, boolean mirror) {
        super(properties);
        this.mirror = mirror;
        this.tier = tier;
        // A new block's default state has fill 0 until updateFill sets the real level.
        this.registerDefaultState(this.defaultBlockState().setValue(FILL, 0));
    }

    public boolean isMirror() {
        return mirror;
    }

    @Override
    public <T extends BlockEntity> net.minecraft.world.level.block.entity.BlockEntityTicker<T> getTicker(
        Level level, BlockState state, BlockEntityType<T> type
    ) {
        // The client and non-mirror tanks get a null ticker. createTickerHelper gives a ticker
        // only when type matches TANK_ENTITY, so the cast in the lambda only ever sees tank
        // entities.
        return mirror && !level.isClientSide()
            ? createTickerHelper(
                type, ModBlocks.TANK_ENTITY,
                (world, pos, current, blockEntity) -> ((TankBlockEntity) blockEntity).refreshMirror()
            )
            : null;
    }

    public StorageChestBlockEntity.Tier tier() {
        return tier;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FILL);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TankBlockEntity(pos, state);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        // Recomputes the fill state once the block and its entity are in place.
        if (level.getBlockEntity(pos) instanceof TankBlockEntity tank) tank.updateFill();
    }

    @Override
    protected InteractionResult useItemOn(
        ItemStack stack,
        BlockState state,
        Level level,
        BlockPos pos,
        Player player,
        InteractionHand hand,
        BlockHitResult hit
    ) {
        // Without a tank entity at this position, the default handling is used.
        if (!(level.getBlockEntity(pos) instanceof TankBlockEntity tank)) {
            return super.useItemOn(stack, state, level, pos, player, hand, hit);
        }
        // Accepts a plain bucket, or any held item that Fabric's transfer API can find fluid
        // storage on.
        if (TankBlockEntity.isBucket(stack) || ContainerItemContext.ofPlayerHand(player, hand).find(
            FluidStorage.ITEM
        ) != null) {
            // The exchange happens only on the server and only where the player may interact. The
            // client still returns SUCCESS.
            if (!level.isClientSide() && level.mayInteract(player, pos)) {
                tank.exchange(player, hand);
            }
            return InteractionResult.SUCCESS;
        }
        return super.useItemOn(stack, state, level, pos, player, hand, hit);
    }
}
