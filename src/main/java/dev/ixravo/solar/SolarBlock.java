/*
 * Implements the shared block for the solar machines, switching shape, interactions, ticking and
 * drops on the Kind it was built with, while per-block state lives in a SolarBlockEntity. A lava
 * bucket fills a compressor, buckets exchange fluid with a control block, and a shield item used
 * on a sun goes to SolarShieldItem.capture; an empty hand opens the entity's menu. A ticker is
 * attached only on the server and only when GameplayConfig.content accepts the state, so disabled
 * content neither ticks nor opens menus.
 */
package dev.ixravo.solar;

import dev.ixravo.GameplayConfig;
import dev.ixravo.ModItems;
import dev.ixravo.block.TankBlockEntity;
import dev.ixravo.compat.TransferCompatibility;

import java.util.List;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorageUtil;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SolarBlock extends BaseEntityBlock {

    /**
     * Blockstate flag that SolarContent reads to light active shields and machines; it defaults to
     * false.
     */
    public static final BooleanProperty ACTIVE =
            BooleanProperty.create("active");

    /**
     * Three-step heat stage from 0 to 2, registered alongside ACTIVE and starting at 0.
     */
    public static final IntegerProperty HEAT =
            IntegerProperty.create("heat", 0, 2);

    public enum Kind {
        SHIELD, SUN, COMPRESSOR, HARVESTER, CONTROL, BATTERY
    }

    /**
     * Fixed at construction; every behaviour switch in this class and in SolarContent's property
     * setup reads it.
     */
    public final Kind kind;

    SolarBlock(BlockBehaviour.Properties properties, Kind kind) {
        super(properties);
        this.kind = kind;

        registerDefaultState(stateDefinition.any()
                .setValue(ACTIVE, false)
                .setValue(HEAT, 0));
    }

    @Override
    protected void createBlockStateDefinition(
            StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ACTIVE, HEAT);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SolarBlockEntity(pos, state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level,
                                  BlockPos pos, CollisionContext context) {
        // Box coordinates are in sixteenths of a block: the shield is a centred cube 12 wide (2 to
        // 14) and the sun one 8 wide (4 to 12); every other kind is a full cube.
        if (kind == Kind.SHIELD) {
            return Block.box(2.0D, 2.0D, 2.0D, 14.0D, 14.0D, 14.0D);
        }

        if (kind == Kind.SUN) {
            return Block.box(4.0D, 4.0D, 4.0D, 12.0D, 12.0D, 12.0D);
        }

        return Shapes.block();
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state,
                            LivingEntity placer, ItemStack stack) {
        // Passes the placed item stack to the block entity so data carried on the item can be
        // restored; nothing happens if the entity is missing or of another type.
        if (level.getBlockEntity(pos)
                instanceof SolarBlockEntity solar) {
            solar.restoreItem(stack);
        }
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state,
                                          Level level, BlockPos pos,
                                          Player player,
                                          InteractionHand hand,
                                          BlockHitResult hit) {
        // Disabled content refuses all item interactions before any kind-specific handling.
        if (!GameplayConfig.content(state)) {
            return InteractionResult.FAIL;
        }

        if (level.getBlockEntity(pos)
                instanceof SolarBlockEntity solar) {
            // Lava goes in only as a whole bucket: a simulated insert must accept exactly 1000
            // before the real insert and the swap to an empty bucket. If the tank has room for
            // less, the bucket is kept but SUCCESS is still returned; the client also returns
            // SUCCESS without touching the tank.
            if (kind == Kind.COMPRESSOR && stack.is(Items.LAVA_BUCKET)) {
                if (level instanceof ServerLevel) {
                    if (solar.insertLiquid(TankBlockEntity.Liquid.LAVA,
                            1000, true)
                            == 1000) {
                        solar.insertLiquid(TankBlockEntity.Liquid.LAVA,
                                1000,
                                false);
                        player.setItemInHand(hand, ItemUtils.createFilledResult(
                                stack,
                                player,
                                new ItemStack(Items.BUCKET)
                        ));
                    }
                }
                return InteractionResult.SUCCESS;
            }
            // Only empty buckets and atomic soup buckets reach Fabric's fluid interaction, through
            // the adapter from TransferCompatibility.legacy; if that interaction reports false,
            // control falls through to the default handling.
            if (kind == Kind.CONTROL
                    && (stack.is(ModItems.ATOMIC_SOUP_BUCKET)
                    || stack.is(Items.BUCKET))
                    && level.getBlockEntity(
                    pos) instanceof SolarBlockEntity controller
                    && FluidStorageUtil.interactWithFluidStorage(
                    TransferCompatibility.legacy(controller), player,
                    hand)) {
                return InteractionResult.SUCCESS;
            }
            // A shield item used on a sun delegates to SolarShieldItem.capture with a fresh
            // UseOnContext built from the same hit.
            if (kind == Kind.SUN && stack.is(SolarContent.SHIELD.asItem())) {
                return SolarShieldItem.capture(new UseOnContext(
                        player,
                        hand,
                        hit
                ));
            }
        }

        // Reached for any other item, or when no SolarBlockEntity is present.
        return super.useItemOn(stack, state, level, pos,
                player, hand, hit);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level,
                                               BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // Sneaking with an empty hand passes so other handling can run.
        if (player.isShiftKeyDown()) {
            return InteractionResult.PASS;
        }

        // The menu opens only server side; SUCCESS is returned on both sides even when the content
        // is disabled or the entity is missing, so the click is consumed either way.
        if (level instanceof ServerLevel
                && GameplayConfig.content(state)
                && level.getBlockEntity(
                pos) instanceof SolarBlockEntity solar) {
            player.openMenu(solar);
        }

        return InteractionResult.SUCCESS;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(
            Level level, BlockState state, BlockEntityType<T> type) {
        // Returning null gives no ticker, so on clients and for disabled content the entity never
        // ticks; otherwise each tick calls tick with the server level.
        return level instanceof ServerLevel && GameplayConfig.content(state)
                ? createTickerHelper(type, SolarContent.ENTITY,
                (world, pos, current, solar) -> solar.tick(
                        (ServerLevel) world)
        )
                : null;
    }

    @Override
    protected List<ItemStack> getDrops(BlockState state,
                                       LootParams.Builder params) {
        // The sun never drops anything; its item form is the shield, as getCloneItemStack shows.
        if (kind == Kind.SUN) return List.of();

        // When the loot context carries the block entity its asItem result is dropped, otherwise a
        // bare item of this block.
        return List.of(params.getOptionalParameter(
                LootContextParams.BLOCK_ENTITY
        ) instanceof SolarBlockEntity solar
                ? solar.asItem()
                : new ItemStack(this));
    }

    @Override
    protected ItemStack getCloneItemStack(LevelReader level, BlockPos pos,
                                          BlockState state, boolean data) {
        // With data requested and an entity present the entity's own item form is picked;
        // otherwise a plain item, substituting the shield for the sun because the sun registers no
        // item.
        return data && level.getBlockEntity(
                pos) instanceof SolarBlockEntity solar
                ? solar.asItem()
                : new ItemStack(kind == Kind.SUN
                        ? SolarContent.SHIELD
                        : this);
    }
}
