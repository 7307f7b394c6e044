/*
 * Provides the single-lane furnace screen on top of the vanilla furnace menu, adding one data slot
 * that mirrors the XP buffer of the backing container and treating items XpBuffer accepts as fuel.
 */
package dev.ixravo.block;

import dev.ixravo.IxraVo;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.AbstractFurnaceMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.RecipeBookType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipePropertySet;

public final class InfusedFurnaceMenu extends AbstractFurnaceMenu implements XpBufferMenu {
    private final DataSlot xp;

    @Override
    public int xpAmount() {
        return xp.get();
    }

    /**
     * Registration runs in the class's static initializer, which calling the empty initialize
     * method triggers.
     */
    public static final MenuType<InfusedFurnaceMenu> TYPE = Registry.register(
        BuiltInRegistries.MENU,
        IxraVo.id("infused_furnace"),
        new MenuType<>(InfusedFurnaceMenu::new, FeatureFlags.DEFAULT_FLAGS)
    );

    /**
     * Client-side factory: a three-slot placeholder container and four data values that server
     * sync fills in.
     */
    private InfusedFurnaceMenu(int id, Inventory inventory) {
        this(id, inventory, new SimpleContainer(3), new SimpleContainerData(4));
    }

    public InfusedFurnaceMenu(int id, Inventory inventory, Container container, ContainerData data) {
        super(TYPE, RecipePropertySet.FURNACE_INPUT, RecipeBookType.FURNACE, id, inventory, container, data);
        xp = addDataSlot(XpBuffer.data(container));
    }

    @Override
    protected boolean isFuel(ItemStack stack) {
        return XpBuffer.accepts(stack);
    }

    public static void initialize() {
    }
}
