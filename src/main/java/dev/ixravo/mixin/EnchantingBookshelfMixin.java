/*
 * Replaces the power fed to each enchantment cost roll in the enchanting menu. The new power also
 * counts the mod's weighted bookshelves around the table.
 */
package dev.ixravo.mixin;

import dev.ixravo.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EnchantingTableBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(EnchantmentMenu.class)
abstract class EnchantingBookshelfMixin {
	/**
	 * The lambda's captured level and table position follow the redirected call's arguments, which
	 * is how the table's surroundings are reached.
	 */
	@Redirect(method = "lambda$slotsChanged$0",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/world/item/enchantment/EnchantmentHelper;getEnchantmentCost(Lnet/minecraft/util/RandomSource;IILnet/minecraft/world/item/ItemStack;)I"))
	private int ixravo$weightShelves(RandomSource random, int slot, int rawPower,
		ItemStack stack, ItemStack inputStack, Level level, BlockPos pos) {
		// Power is doubled here and halved at the end, so shelf weights count in half points. For
		// example, raw power 10 with one infused shelf gives 20 + 3 = 23, and 23 / 2 = 11.
		int power = rawPower * 2;
		for (BlockPos offset : EnchantingTableBlock.BOOKSHELF_OFFSETS) {
			BlockState state = level.getBlockState(pos.offset(offset));
			// Weights per shelf kind; any other block adds 0.
			int h = (state.is(ModBlocks.ENDERIC_BOOKSHELF) ? 22
				: state.is(ModBlocks.EMBLAZONED_BOOKSHELF) ? 14
					: state.is(ModBlocks.ENERGETIC_DIAMOND_BOOKSHELF) ? 8
						: state.is(ModBlocks.INFUSED_BOOKSHELF) ? 3 : 0);
			// A weighted shelf only counts when the vanilla validity check for that offset passes.
			if (h != 0 && EnchantingTableBlock.isValidBookShelf(level, pos, offset))
				power += h;
		}
		return EnchantmentHelper.getEnchantmentCost(random, slot, power / 2, stack);
	}
}
