/*
 * Defines a carpet-like ground decoration whose block state stores a horizontal facing and one of
 * three visual variants. The stick flag, fixed for each block instance, chooses between a wide
 * flat hitbox and a smaller, taller one. scatter picks a random facing and variant; player
 * placement reuses it but then turns the block toward the player. The block stays only on a sturdy
 * upward face and cannot be placed into a fluid.
 */
package dev.ixravo.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CarpetBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class GroundForageBlock extends CarpetBlock {
	/**
	 * Range 0..2 matches the random.nextInt(3) used in scatter.
	 */
	public static final IntegerProperty VARIANT = IntegerProperty.create("variant", 0, 2);
	private final boolean stick;

	public GroundForageBlock(BlockBehaviour.Properties props, boolean stick) {
		super(props);
		this.stick = stick;
		registerDefaultState(this.stateDefinition.any().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH).setValue(VARIANT, 0));
	}

	public boolean stick() { return this.stick; }

	public BlockState scatter(RandomSource random) {
		// Values 0..3 from nextInt(4) cover all four horizontal directions.
		return this.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.from2DDataValue(random.nextInt(4))).setValue(VARIANT, random.nextInt(3));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<net.minecraft.world.level.block.Block, BlockState> builder) {
		super.createBlockStateDefinition(builder);
		// Both properties must be added here, or setting them in the constructor and in scatter
		// would fail.
		builder.add(BlockStateProperties.HORIZONTAL_FACING, VARIANT);
	}

	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		// Returning null cancels placement whenever the target position holds any fluid.
		if (!context.getLevel().getFluidState(context.getClickedPos()).isEmpty()) return null;
		// The random variant is kept, but the facing is set opposite the player's look direction
		// so the block faces them.
		return scatter(context.getLevel().getRandom()).setValue(BlockStateProperties.HORIZONTAL_FACING, context.getHorizontalDirection().getOpposite());
	}

	@Override
	protected boolean canSurvive(BlockState state, net.minecraft.world.level.LevelReader world, BlockPos pos) {
		// Survival depends only on the block below presenting a sturdy top face.
		return world.getBlockState(pos.below()).isFaceSturdy(world, pos.below(), Direction.UP);
	}

	@Override
	protected VoxelShape getShape(BlockState state, net.minecraft.world.level.BlockGetter world, BlockPos pos, CollisionContext context) {
		// Boxes are in sixteenths of a block: sticks cover a centred 12x12 area 2 high, the other
		// form a centred 8x8 area 3 high.
		return this.stick ? Block.box(2.0, 0.0, 2.0, 14.0, 2.0, 14.0) : Block.box(4.0, 0.0, 4.0, 12.0, 3.0, 12.0);
	}

	@Override
	protected BlockState rotate(BlockState state, Rotation rotation) {
		return state.setValue(BlockStateProperties.HORIZONTAL_FACING, rotation.rotate(state.getValue(BlockStateProperties.HORIZONTAL_FACING)));
	}

	@Override
	protected BlockState mirror(BlockState state, Mirror mirror) { return rotate(state, mirror.getRotation(state.getValue(BlockStateProperties.HORIZONTAL_FACING))); }
}
