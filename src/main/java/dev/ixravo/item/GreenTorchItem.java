/*
 * Places the mod's standing or wall torch for a charge of experience points, and refuses the
 * placement when the player has fewer points than the charge.
 */
package dev.ixravo.item;

import dev.ixravo.GameplayConfig;
import dev.ixravo.ModBlocks;

import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.StandingAndWallBlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;

public final class GreenTorchItem extends StandingAndWallBlockItem {
	/**
	 * Experience points charged per placed torch; zero makes placement free.
	 */
	private static final int XP_COST = GameplayConfig.integer("xp_torch.xp_cost", 3, 0, 1000);

	public GreenTorchItem(Item.Properties properties) {
		super(ModBlocks.XP_TORCH, ModBlocks.XP_WALL_TORCH, Direction.DOWN, properties);
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		Player player = context.getPlayer();
		if (player == null || PlayerExperience.points(player) < XP_COST) {
			return InteractionResult.FAIL;
		}
		// Rebuilds the hit from the click so that a new placement context can be made around
		// another stack.
		var wall = new BlockHitResult(context.getClickLocation(), context.getClickedFace(),
			context.getClickedPos(), context.isInside());
		// A new one-item stack is placed instead of the held one, so any shrink done by place
		// falls on that copy and the held torches are kept.
		var placement = new BlockPlaceContext(context.getLevel(), player, context.getHand(), new ItemStack(this), wall);
		InteractionResult placed = this.place(placement);
		// Experience is taken only on the server and only when the placement went through.
		if (placed.consumesAction() && !context.getLevel().isClientSide()) {
			player.giveExperiencePoints(-XP_COST);
		}
		return placed;
	}
}
