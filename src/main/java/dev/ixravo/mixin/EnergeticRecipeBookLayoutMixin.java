/*
 * Replaces the 379 constant used in recipe book screens' init. It is widened when the recipe
 * library feature is on or the screen shows the energetic crafting table.
 */
package dev.ixravo.mixin;

import dev.ixravo.GameplayConfig;
import dev.ixravo.block.EnergeticCraftingTable;

import net.minecraft.client.gui.screens.inventory.AbstractRecipeBookScreen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(AbstractRecipeBookScreen.class)
abstract class EnergeticRecipeBookLayoutMixin {
	@ModifyConstant(method = "init",
		constant = @Constant(intValue = 379))
	private int ixravo$allowRoomForStorage(int vanillaWidth) {
		// With recipe_library on, every such screen uses its own image width plus 166, ignoring
		// 379. For example, an image width of 176 gives 342.
		if (GameplayConfig.feature("recipe_library"))
			return ((ContainerScreenDimensionsAccessor) this).ixravo$imageWidth() + 166;
		// Otherwise only the energetic table's menu changes, to 379 + 152 = 531.
		return this instanceof MenuAccess<?> access
			&& access.getMenu() instanceof EnergeticCraftingTable.Menu
			? vanillaWidth + 152 : vanillaWidth;
	}
}
