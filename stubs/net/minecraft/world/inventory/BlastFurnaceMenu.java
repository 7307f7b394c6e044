// Stand-in for Minecraft's BlastFurnaceMenu: the blast furnace's furnace menu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.crafting.RecipePropertySet;

public class BlastFurnaceMenu extends AbstractFurnaceMenu {
    public BlastFurnaceMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, new SimpleContainer(3), new SimpleContainerData(4));
    }

    public BlastFurnaceMenu(int containerId, Inventory inventory, Container container, ContainerData data) {
        // Uses the plain furnace input set; Minecraft's blast furnace menu uses
        // RecipePropertySet.BLAST_FURNACE_INPUT.
        super(MenuType.BLAST_FURNACE, RecipePropertySet.FURNACE_INPUT, RecipeBookType.BLAST_FURNACE, containerId, inventory, container, data);
    }
}
