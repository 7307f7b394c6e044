/*
 * Difficulty checks for a level, plus an attack hook that refuses melee hits made with a wooden
 * tool or sword while the world is on Hard.
 */
package dev.ixravo;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public final class DifficultyRules {
	private DifficultyRules() {
	}

	public static boolean easy(final Level level) {
		// Peaceful counts as easy too, so both of the lowest settings return true.
		return level.getDifficulty() == Difficulty.EASY || level.getDifficulty() == Difficulty.PEACEFUL;
	}

	public static boolean woodenTool(final ItemStack stack) {
		return stack.is(Items.WOODEN_PICKAXE) || stack.is(Items.WOODEN_AXE)
				|| stack.is(Items.WOODEN_SHOVEL) || stack.is(Items.WOODEN_HOE)
				|| stack.is(Items.WOODEN_SWORD);
	}

	public static boolean disabled(final Level level, final ItemStack stack) {
		// A null level yields false, so nothing is disabled when no level is known.
		return level != null && level.getDifficulty() == Difficulty.HARD && woodenTool(stack);
	}

	public static void register() {
		// FAIL cancels the attack, while PASS lets the normal attack handling continue.
		AttackEntityCallback.EVENT.register((player, level, hand, target, hit) ->
				disabled(level, player.getItemInHand(hand)) ? InteractionResult.FAIL
				: InteractionResult.PASS);
	}
}
