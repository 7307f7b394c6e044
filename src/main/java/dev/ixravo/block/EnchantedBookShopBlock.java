/*
 * A two-block-tall shop. The lower half (LOWER, or the single-block LEGACY form) holds the
 * BookShopBlockEntity, and the upper half is a bare placeholder above it. Placement needs air
 * above; setPlacedBy then adds the upper half, and using a LEGACY block tries the same upgrade.
 * Each half turns to air when its partner disappears, and only the non-upper half yields drops.
 * Using either half on the server opens a BookShopMenu for the lower half's block entity, together
 * with this block's tier and any adjacent container found by AdjacentInventory.
 */
package dev.ixravo.block;

import java.util.List;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;

public final class EnchantedBookShopBlock extends Block implements EntityBlock {
    private static final EnumProperty<Part> PART = EnumProperty.create("part", Part.class);
    private static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    /**
     * Passed to every menu this block opens and packed into the screen opening data.
     */
    private final int tier;

    public EnchantedBookShopBlock(BlockBehaviour.Properties properties, int tier) {
        super(properties.noOcclusion().pushReaction(PushReaction.IMMOVEABLE));
        // getStateForPlacement returns this LEGACY default, and installUpper later turns it into a
        // LOWER/UPPER pair.
        registerDefaultState(stateDefinition.any().setValue(PART, Part.LEGACY).setValue(FACING, Direction.NORTH));
        this.tier = tier;
    }

    @Override
    public BookShopBlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Only the upper half has no block entity; LEGACY and LOWER both get one.
        return state.getValue(PART) == Part.UPPER ? null : new BookShopBlockEntity(pos, state);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(PART, FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockPos top = context.getClickedPos().above();
        Level level = context.getLevel();
        // Returning null cancels placement when the space above is outside the world or not air.
        return level.isInWorldBounds(top) && level.getBlockState(top).isAir()
                ? defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite())
                : null;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        installUpper(level, pos, state);
    }

    private void installUpper(Level level, BlockPos pos, BlockState state) {
        BlockPos upper = pos.above();
        // The upper half is set first, and the lower becomes LOWER only if that succeeded;
        // otherwise the block stays LEGACY.
        if (level.isInWorldBounds(upper) && level.getBlockState(upper).isAir()
                && level.setBlock(upper, state.setValue(PART, Part.UPPER), 19))
            level.setBlockAndUpdate(pos, state.setValue(PART, Part.LOWER));
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos, Direction side, BlockPos neighbor, BlockState neighborState, RandomSource random) {
        Part part = state.getValue(PART);
        // Breaking the upper half gives the lower an UP update with air, so the lower becomes air
        // too. LEGACY has no partner and is never removed this way.
        if (part == Part.LOWER && side == Direction.UP && !isPart(neighborState, Part.UPPER)
                || part == Part.UPPER && side == Direction.DOWN && !isPart(neighborState, Part.LOWER))
            return Blocks.AIR.defaultBlockState();
        return super.updateShape(state, level, ticks, pos, side, neighbor, neighborState, random);
    }

    private boolean isPart(BlockState state, Part part) {
        return state.is(this) && state.getValue(PART) == part;
    }

    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder loot) {
        // The upper half drops nothing, so a pair produces only the lower half's drops.
        return state.getValue(PART) == Part.UPPER ? List.of() : super.getDrops(state, loot);
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // When the player's break makes no drops, the lower half is cleared first with flag 35,
        // which includes the suppress-drops bit. Breaking the upper half this way then leaves no
        // item from the lower one.
        if (level instanceof ServerLevel && player.preventsBlockDrops() && state.getValue(PART) == Part.UPPER
                && isPart(level.getBlockState(pos.below()), Part.LOWER))
            level.setBlock(pos.below(), Blocks.AIR.defaultBlockState(), 35);
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // Mirroring is expressed as the rotation that mirror gives for the current facing.
        return rotate(state, mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        Part part = state.getValue(PART);
        // The block entity lives in the lower block, so clicks on the upper half are redirected
        // one block down.
        BlockPos counter = part == Part.UPPER ? pos.below() : pos;
        // On the client nothing opens, but SUCCESS is still returned.
        if (player instanceof ServerPlayer server && level.getBlockEntity(counter) instanceof BookShopBlockEntity shop) {
            // The upgrade is attempted on use; if the space above is taken, the block stays LEGACY
            // and the menu still opens.
            if (part == Part.LEGACY) installUpper(level, pos, state);
            AdjacentInventory.Access adjacent = AdjacentInventory.forPlayer(level, counter, player);
            server.openMenu(new ExtendedMenuProvider<Integer>() {
                // Packs the adjacent container size and the shop tier into one value.
                @Override
                public Integer getScreenOpeningData(ServerPlayer player) {
                    // With a 27-slot neighbour and tier 3 this gives 27 * 8 + 3 = 219, and with no
                    // neighbour it is just the tier. Size and tier come back as value / 8 and
                    // value % 8 only while the tier stays in 0–7.
                    return (adjacent == null ? 0 : adjacent.container().getContainerSize()) * 8 + tier;
                }

                @Override
                public Component getDisplayName() {
                    return EnchantedBookShopBlock.this.getName();
                }

                @Override
                public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
                    // The level access is anchored at the lower position, where the shop entity
                    // sits.
                    return new BookShopMenu(id, inventory, tier,
                            ContainerLevelAccess.create(level, counter), shop, adjacent);
                }
            });
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * The serialized names are the values of the "part" block-state property.
     */
    private enum Part implements StringRepresentable {
        LEGACY("legacy"), LOWER("lower"), UPPER("upper");
        private final String name;
        Part(String name) { this.name = name; }
        @Override public String getSerializedName() { return name; }
    }
}
