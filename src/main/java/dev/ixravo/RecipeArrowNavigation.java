/*
 * Opens the recipe browser when a click lands on the progress arrow or bar of a known crafting or
 * smelting menu. open() picks the hit area by menu type. x and y must be in the same
 * panel-relative space as the menu's slot positions. The browser gets the machine item to show,
 * plus either a fallback station or the crafting target.
 */
package dev.ixravo;

import dev.ixravo.block.GrindingMachineMenu;
import dev.ixravo.block.InfusedFurnaceMenu;
import dev.ixravo.block.ParallelFurnaceMenu;
import dev.ixravo.item.PortableFurnaceMenu;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AbstractCraftingMenu;
import net.minecraft.world.inventory.AbstractFurnaceMenu;
import net.minecraft.world.inventory.BlastFurnaceMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.SmokerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Opens the recipe browser when a screen's progress arrow is clicked.
 */
public final class RecipeArrowNavigation {
    private RecipeArrowNavigation() {
    }

    public static boolean open(AbstractContainerMenu menu, double x, double y) {
        // With the recipe library feature off, every click is left to the screen.
        if (!GameplayConfig.feature("recipe_library")) return false;
        if (menu instanceof AbstractCraftingMenu craft) {
            return openBetween(craft.getInputGridSlots(), craft.getResultSlot(), x, y);
        }
        if (menu instanceof AbstractFurnaceMenu) {
            // Blast furnace and smoker menus map to their own stations, and every other furnace
            // menu maps to the plain furnace. Only the infused furnace changes the machine shown.
            Item station = menu instanceof BlastFurnaceMenu ? Items.BLAST_FURNACE
                    : menu instanceof SmokerMenu ? Items.SMOKER : Items.FURNACE;
            Item machine = menu instanceof InfusedFurnaceMenu
                    ? ModBlocks.INFUSED_FURNACE.asItem() : station;
            // The hit box spans x 79 to 104 and y 34 to 51 in panel space.
            return openStation(machine, station, x, y, 79, 34, 26, 18);
        }
        if (menu instanceof GrindingMachineMenu) {
            return openStation(ModBlocks.GRINDING_MACHINE.asItem(),
                    ModBlocks.GRINDING_MACHINE.asItem(), x, y, 72, 40, 32, 7);
        }
        if (menu instanceof PortableFurnaceMenu) {
            return openStation(ModItems.PORTABLE_FURNACE, Items.FURNACE,
                    x, y, 73, 38, 30, 7);
        }
        if (menu instanceof ParallelFurnaceMenu parallel) {
            // Two lanes mean the energetic furnace; any other count shows the emblazoned one.
            Item machine = (parallel.lanes() == 2
                    ? ModBlocks.ENERGETIC_FURNACE : ModBlocks.EMBLAZONED_FURNACE).asItem();
            for (int lane = 0; lane < parallel.lanes(); lane++) {
                // Each lane has its own 40 by 7 bar, five pixels below the lane's offset, and the
                // first lane hit opens the browser.
                if (openStation(machine, Items.FURNACE, x, y,
                        95, parallel.laneY(lane) + 5, 40, 7)) return true;
            }
        }
        return false;
    }

    private static boolean openStation(
            Item machine, Item fallback, double x, double y, int barX, int barY,
            int width, int height) {
        // The right and bottom edges are exclusive.
        if (x < barX || x >= barX + width || y < barY || y >= barY + height) return false;
        Minecraft client = Minecraft.getInstance();
        client.gui.setScreen(new RecipeBrowserScreen(
                client.gui.screen(), new ItemStack(machine), fallback));
        return true;
    }

    private static boolean openBetween(List<Slot> inputs, Slot output, double x, double y) {
        // With no input slots, gridRight is the output's x, which leaves the range below empty, so
        // such menus never open.
        int gridRight = inputs.stream().mapToInt(slot -> slot.x + 16).max().orElse(output.x);
        // The hot zone is the gap between the grid and the output. With the rightmost input at x
        // 66 and the output at 124, x from 84 to 121 counts, and y from 3 above to 18 below the
        // output's top.
        if (x < gridRight + 2 || x >= output.x - 2
                || y < output.y - 3 || y >= output.y + 19) return false;
        ItemStack target = output.getItem();
        boolean uses = false;
        // An empty output switches to the first filled input and asks for its uses. With an
        // all-empty grid, the browser opens with an empty stack and uses set to false.
        if (target.isEmpty()) {
            target = inputs.stream().map(Slot::getItem).filter(stack -> !stack.isEmpty())
                    .findFirst().orElse(ItemStack.EMPTY);
            uses = !target.isEmpty();
        }
        Minecraft client = Minecraft.getInstance();
        client.gui.setScreen(new RecipeBrowserScreen(client.gui.screen(), target, uses));
        return true;
    }
}
