package dev.ixravo.block;

import dev.ixravo.GameplayConfig;
import dev.ixravo.ModItems;
import dev.ixravo.item.PortalOrbItem;
import dev.ixravo.world.PortalOrbLink;
import dev.ixravo.world.PortalOrbLinks;
import dev.ixravo.world.PortalOrbTravel;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * One end of a paired portal orb link. Using a paired orb sends the player to
 * the other end; {@link PortalOrbItem} does the pairing.
 */
public final class PortalOrbBlock extends BaseEntityBlock {
	public PortalOrbBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new PortalOrbBlockEntity(pos, state);
	}

	@Override
	protected RenderShape getRenderShape(BlockState state) {
		return RenderShape.MODEL;
	}

	@Override
	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		// Same sphere shape as the pocket planet orb.
		return PocketPlanetOrbBlock.SHAPE;
	}

	/**
	 * Placing an orb item that carries a link binds that link to the new
	 * position; if the endpoint is already taken the placer is told so and the
	 * orb stays unpaired.
	 */
	@Override
	public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
		// Link registration happens only on the server.
		if (!(level instanceof ServerLevel server)) {
			return;
		}
		// A null result means the item carries no usable link, and the orb is placed unpaired.
		PortalOrbLink link = PortalOrbItem.refreshLink(server, stack);
		if (link == null) {
			return;
		}
		// The orb stays placed either way; only a refused binding with a player placer produces
		// the message.
		if (level.getBlockEntity(pos) instanceof PortalOrbBlockEntity orb
				&& !orb.setLink(server, link)
				&& placer instanceof ServerPlayer player) {
			player.sendOverlayMessage(Component.translatable("item.experience_works.portal_orb.endpoint_in_use"));
		}
	}

	@Override
	protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
			InteractionHand hand, BlockHitResult hit) {
		// Sneaking skips pairing and falls through to default handling, as does any other item.
		if (!player.isShiftKeyDown() && stack.is(ModItems.PORTAL_ORB)
				&& level.getBlockEntity(pos) instanceof PortalOrbBlockEntity orb) {
			return PortalOrbItem.pair(player, stack, orb);
		}
		return super.useItemOn(stack, state, level, pos, player, hand, hit);
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
			BlockHitResult hit) {
		// The client always reports success; the server decides and reports failures by overlay
		// message.
		if (!(player instanceof ServerPlayer server)) {
			return InteractionResult.SUCCESS;
		}
		if (!GameplayConfig.content(state) || !travel(server, pos)) {
			return InteractionResult.FAIL;
		}
		return InteractionResult.SUCCESS;
	}

	// Travels to the other end, provided this orb is still the registered end of its link.
	private static boolean travel(ServerPlayer player, BlockPos pos) {
		ServerLevel level = player.level();
		if (!(level.getBlockEntity(pos) instanceof PortalOrbBlockEntity orb) || orb.link() == null) {
			return fail(player, "unpaired");
		}
		PortalOrbLink link = orb.link();
		PortalOrbLinks links = PortalOrbLinks.get(level.getServer());
		// The registry must map the link to exactly this orb's position. An empty entry or another
		// position is treated as unpaired.
		if (links.position(link).filter(orb.location(level)::equals).isEmpty()) {
			return fail(player, "unpaired");
		}
		return PortalOrbTravel.travel(player, link.other());
	}

	private static boolean fail(ServerPlayer player, String message) {
		player.sendOverlayMessage(Component.translatable("item.experience_works.portal_orb." + message));
		return false;
	}

	/** Drops a portal orb item carrying this orb's link. */
	@Override
	protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
		// Always drops exactly one item, even when no block entity is supplied.
		return List.of(item(params.getOptionalParameter(LootContextParams.BLOCK_ENTITY)));
	}

	/** Picks a portal orb item, carrying the link only when data is included. */
	@Override
	protected ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
		return item(includeData ? level.getBlockEntity(pos) : null);
	}

	/** Builds a portal orb item, with the entity's link if it has one. */
	private static ItemStack item(BlockEntity entity) {
		ItemStack stack = new ItemStack(ModItems.PORTAL_ORB);
		// Goes through link(), so a retired link is cleared and not copied onto the item.
		if (entity instanceof PortalOrbBlockEntity orb && orb.link() != null) {
			PortalOrbItem.setLink(stack, orb.link());
		}
		return stack;
	}
}
