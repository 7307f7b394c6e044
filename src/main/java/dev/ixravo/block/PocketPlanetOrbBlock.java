/*
 * Builds one sphere outline when the class loads, and the exit and portal orbs reuse it. Placement
 * on the server stores the placing item stack in the orb's block entity. Later uses read that
 * stack back and pass it to PocketPlanets.enter. Breaking the block drops a copy of the stored
 * stack, and pick-block returns a copy or a plain pocket planet.
 */
package dev.ixravo.block;

import dev.ixravo.GameplayConfig;
import dev.ixravo.ModItems;
import dev.ixravo.world.PocketPlanets;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The entry orb of a pocket planet: using it takes the player to the planet
 * stored in its {@link PocketPlanetOrbBlockEntity}.
 */
public final class PocketPlanetOrbBlock extends BaseEntityBlock {
	/** Sphere outline shared by the orb blocks. */
	static final VoxelShape SHAPE = sphereShape();

	/**
	 * Samples the centre of every pixel cell from 2 to 13 on each axis and keeps cells within a
	 * squared radius of 34.81 (5.9 pixels) of the block centre. For each y and z row, one box
	 * spans the leftmost to the rightmost kept cell.
	 */
	private static VoxelShape sphereShape() {
		VoxelShape shape = Shapes.empty();
		// Voxel-sample the sphere on the inner 12-pixel cube; each row is one box.
		for (int y = 2; y < 14; ++y) {
			for (int z = 2; z < 14; ++z) {
				// Starts inverted (left 14, right 2) so a row with no kept cell fails left < right
				// and adds nothing. For example, row y=2, z=2 gives 30.25 + 30.25 = 60.5 for every
				// x, which exceeds 34.81. Row y=7, z=7 gives 30.75 at x=2 and x=13, so its box
				// spans x 2 to 14.
				int left = 14;
				int right = 2;
				for (int x = 2; x < 14; ++x) {
					double r = Math.pow(x + 0.5 - 8, 2) + Math.pow(y + 0.5 - 8, 2) + Math.pow(z + 0.5 - 8, 2);
					if (r <= 34.81) {
						left = Math.min(left, x);
						right = Math.max(right, x + 1);
					}
				}
				if (left < right) {
					shape = Shapes.or(shape, Block.box(left, y + 1, z, right, y + 2, z + 1));
				}
			}
		}
		// Merges the many one-pixel-thick row boxes into a simpler equivalent shape.
		return shape.optimize();
	}

	public PocketPlanetOrbBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new PocketPlanetOrbBlockEntity(pos, state);
	}

	@Override
	protected RenderShape getRenderShape(BlockState state) {
		return RenderShape.MODEL;
	}

	@Override
	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return SHAPE;
	}

	/** Stores the placed item as the orb's planet. */
	@Override
	public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
		// Stores the stack only on the server and only if the entity at pos is an orb entity.
		if (!level.isClientSide() && level.getBlockEntity(pos) instanceof PocketPlanetOrbBlockEntity orb) {
			orb.setPlanet(stack);
		}
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
			BlockHitResult hit) {
		// Clients report success without any checks; the server makes the real decision.
		if (!(player instanceof ServerPlayer server)) {
			return InteractionResult.SUCCESS;
		}
		// Fails if GameplayConfig.content rejects the block state or the stored planet, if no orb
		// entity exists at pos, or if the orb holds no planet.
		if (!GameplayConfig.content(state)
				|| !(level.getBlockEntity(pos) instanceof PocketPlanetOrbBlockEntity orb)
				|| orb.planet().isEmpty() || !GameplayConfig.content(orb.planet())) {
			return InteractionResult.FAIL;
		}
		boolean travelled = PocketPlanets.enter(server, orb.planet());
		// Marks the entity dirty because enter received the stored stack itself, not a copy, so
		// any change it made must be saved.
		orb.setChanged();
		return travelled ? InteractionResult.SUCCESS : InteractionResult.FAIL;
	}

	/** Drops the stored planet item, or nothing when the orb holds none. */
	@Override
	protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
		if (params.getOptionalParameter(LootContextParams.BLOCK_ENTITY) instanceof PocketPlanetOrbBlockEntity orb
				&& !orb.planet().isEmpty()) {
			// Drops a copy, so the returned item does not share its stack with the block entity.
			return List.of(orb.planet().copy());
		}
		return List.of();
	}

	/**
	 * With data, picks a copy of the stored planet item; otherwise a plain
	 * pocket planet.
	 */
	@Override
	protected ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
		if (includeData && level.getBlockEntity(pos) instanceof PocketPlanetOrbBlockEntity orb
				&& !orb.planet().isEmpty()) {
			return orb.planet().copy();
		}
		// Used when data is not included or the orb is empty.
		return new ItemStack(ModItems.POCKET_PLANET);
	}
}
