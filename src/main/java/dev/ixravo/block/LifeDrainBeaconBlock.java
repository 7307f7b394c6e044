/*
 * Runs the beacon block that owns a LifeDrainBeaconBlockEntity. Right-clicking opens its one-slot
 * menu on the server. A server-only ticker drains XP from the slotted item on every tick and runs
 * a damage pulse every 40 ticks. The boolean DRAINING state is set by the entity when a pulse
 * drains health, and a scheduled block tick sets it back to false.
 */
package dev.ixravo.block;

import dev.ixravo.GameplayConfig;
import dev.ixravo.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

public final class LifeDrainBeaconBlock extends BaseEntityBlock {
    /**
     * Set true by the block entity's flashBeam and cleared by tick below; as a block-state
     * property it must be registered in createBlockStateDefinition and given a false default in
     * the constructor.
     */
    public static final BooleanProperty DRAINING = BooleanProperty.create("draining");

    public LifeDrainBeaconBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(DRAINING, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(DRAINING);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // The guard skips a needless block update when the scheduled tick finds the flag already
        // cleared.
        if (state.getValue(DRAINING)) {
            level.setBlock(pos, state.setValue(DRAINING, false), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new LifeDrainBeaconBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(
            BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit
    ) {
        // Only the server opens the menu, but SUCCESS is returned on both sides so the client also
        // treats the click as handled.
        if (level instanceof ServerLevel && level.getBlockEntity(pos) instanceof LifeDrainBeaconBlockEntity beacon) {
            player.openMenu(beacon);
        }

        return InteractionResult.SUCCESS;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Client levels also end in the null branch below, so the ticker runs only on a server and
        // only while GameplayConfig.content allows this state.
        if (!level.isClientSide() && !GameplayConfig.content(state)) return null;

        return level instanceof ServerLevel serverLevel
                ? createTickerHelper(type, ModBlocks.LIFE_DRAIN_BEACON_ENTITY, (Level world, BlockPos pos,
                BlockState blockState, LifeDrainBeaconBlockEntity machine) -> {
                    machine.xpBuffer().drainSource(serverLevel, machine.getItem(0));
                    // Adding the packed position staggers beacons across the 40-tick cycle, and
                    // floorMod keeps negative sums in range: at game time 100, a beacon whose
                    // asLong is -20 gets floorMod(80, 40) = 0 and pulses.
                    if (Math.floorMod(serverLevel.getGameTime() + pos.asLong(), 40L) == 0L) {
                        machine.pulse(serverLevel);
                    }
                })
                : null;
    }
}
