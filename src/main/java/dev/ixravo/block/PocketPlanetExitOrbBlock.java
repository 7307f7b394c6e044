/*
 * Turns a right-click into a call to PocketPlanets.emergencyExit and maps its result onto the
 * interaction result. Only the server side calls the exit; clients simply report success. The
 * block defines no placement, drop or stored-item handling of its own.
 */
package dev.ixravo.block;

import dev.ixravo.world.PocketPlanets;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The exit orb of a pocket planet: using it sends the player out through
 * {@link PocketPlanets#emergencyExit}. It shares the block entity and shape of
 * {@link PocketPlanetOrbBlock}.
 */
public final class PocketPlanetExitOrbBlock extends BaseEntityBlock {
	public PocketPlanetExitOrbBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		// Creates the same block entity class as the entry orb, so both blocks are backed by one
		// entity type.
		return new PocketPlanetOrbBlockEntity(pos, state);
	}

	@Override
	protected RenderShape getRenderShape(BlockState state) {
		return RenderShape.MODEL;
	}

	@Override
	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return PocketPlanetOrbBlock.SHAPE;
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
			BlockHitResult hit) {
		// Clients are never a ServerPlayer, so they skip the exit and fall through to SUCCESS. On
		// the server, FAIL is returned only when emergencyExit reports false.
		if (player instanceof ServerPlayer server && !PocketPlanets.emergencyExit(server)) {
			return InteractionResult.FAIL;
		}
		return InteractionResult.SUCCESS;
	}
}
