/*
 * Each time the creative inventory screen runs init, this moves the mod's experience_works tab
 * onto the first page. The operator-blocks tab is taken out of Fabric's common tabs and assigned
 * to the page the mod tab left. The mod tab is then pinned to the bottom row, column 5, on page 0.
 * It runs at the head of init, so the pages are already set when the rest of init runs.
 */
package dev.ixravo.mixin;

import dev.ixravo.IxraVo;

import net.fabricmc.fabric.impl.client.creativetab.FabricCreativeGuiComponents;
import net.fabricmc.fabric.impl.creativetab.FabricCreativeModeTabImpl;
import net.fabricmc.fabric.mixin.creativetab.CreativeModeTabAccessor;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CreativeModeInventoryScreen.class)
abstract class CreativeInventoryTabMixin {
	@Inject(method = "init", at = @At("HEAD"))
	private void ixravo$showGreenPowerOnFirstPage(CallbackInfo info) {
		CreativeModeTab modTab = BuiltInRegistries.CREATIVE_MODE_TAB
			.getValue(IxraVo.id("experience_works"));
		FabricCreativeModeTabImpl modPages = (FabricCreativeModeTabImpl) modTab;

		// After the first move the mod tab's page is 0, so every later init returns here and the
		// swap happens only once.
		int page = modPages.fabric_getPage();
		if (page == 0)
			return;

		CreativeModeTab operator = BuiltInRegistries.CREATIVE_MODE_TAB
			.getValue(CreativeModeTabs.OP_BLOCKS.identifier());
		FabricCreativeGuiComponents.COMMON_TABS.remove(operator);
		((FabricCreativeModeTabImpl) operator).fabric_setPage(page);

		// Fabric's accessor sets the row and column; together with page 0 below, they fix where
		// the mod tab sits.
		CreativeModeTabAccessor mutableModTab = (CreativeModeTabAccessor) modTab;
		mutableModTab.setRow(CreativeModeTab.Row.BOTTOM);
		mutableModTab.setColumn(5);
		modPages.fabric_setPage(0);
	}
}
