// Stand-in for Minecraft's SmokerMenu: the smoker's furnace menu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.crafting.RecipePropertySet;

public class SmokerMenu extends AbstractFurnaceMenu {
    public SmokerMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, new SimpleContainer(3), new SimpleContainerData(4));
    }

    public SmokerMenu(int containerId, Inventory inventory, Container container, ContainerData data) {
        // Minecraft passes the smoker input set here, not the furnace set.
        super(MenuType.SMOKER, RecipePropertySet.FURNACE_INPUT, RecipeBookType.SMOKER, containerId, inventory, container, data);
    }
}
