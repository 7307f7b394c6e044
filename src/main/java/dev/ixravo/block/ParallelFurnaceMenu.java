/*
 * Defines the container menu shared by the two parallel furnaces, one with 2 lanes and one with 4.
 * Its slots are, in order, one XP buffer slot, then an input slot for each lane, then a result
 * slot for each lane, then the player inventory. That order fixes the index ranges quickMoveStack
 * uses. Per-lane progress values and the buffered XP amount reach the client through data slots.
 * On the client the furnace is a blank container sized for the lane count.
 */
package dev.ixravo.block;

import dev.ixravo.IxraVo;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipePropertySet;

/**
 * Menu for the parallel furnaces: an XP buffer slot, then an input and a result slot per lane.
 * Each smelt lane has its own progress arrow.
 */
public final class ParallelFurnaceMenu extends AbstractContainerMenu implements XpBufferMenu {
    /**
     * The lane count passed here also sizes the client container and the progress data in
     * register.
     */
    public static final MenuType<ParallelFurnaceMenu> ENERGETIC = register("energetic_furnace", 2);
    public static final MenuType<ParallelFurnaceMenu> EMBLAZONED = register("emblazoned_furnace", 4);

    /**
     * Registers the menu types.
     */
    public static void initialize() {
    }

    private final Container furnace;
    private final ContainerData progress;
    /**
     * Synced XP amount read by xpAmount.
     */
    private final DataSlot xp;
    private final int lanes;

    private static MenuType<ParallelFurnaceMenu> register(String id, int lanes) {
        return Registry.register(BuiltInRegistries.MENU, IxraVo.id(id), new MenuType<>(
                (menuId, inventory) -> new ParallelFurnaceMenu(menuId, inventory, new SimpleContainer(1 + 2 * lanes),
                        lanes, new SimpleContainerData(lanes)), FeatureFlags.DEFAULT_FLAGS));
    }

    ParallelFurnaceMenu(int id, Inventory inventory, Container furnace, int lanes, ContainerData progress) {
        // Any lane count other than 2 is given the EMBLAZONED type.
        super(lanes == 2 ? ENERGETIC : EMBLAZONED, id);
        this.xp = addDataSlot(XpBuffer.data(furnace));
        this.furnace = furnace;
        this.lanes = lanes;
        this.progress = progress;

        // Menu slot 0 is furnace index 1, the XP buffer, and accepts only items XpBuffer allows.
        addSlot(new Slot(furnace, 1, 19, 48) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return XpBuffer.accepts(stack);
            }
        });

        // Lane rows keep the vanilla furnace motif: input left, arrow, output right.
        for (int lane = 0; lane < lanes; lane++) {
            addSlot(new Slot(furnace, InfusedFurnaceBlockEntity.inputSlot(lane), 65, laneY(lane)) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    // Only items the level's furnace-input recipe set accepts may go into a lane
                    // input.
                    return inventory.player.level().recipeAccess().propertySet(RecipePropertySet.FURNACE_INPUT).test(stack);
                }
            });
        }

        // Result slots: the player cannot place items into them.
        for (int lane = 0; lane < lanes; lane++) {
            addSlot(new Slot(furnace, InfusedFurnaceBlockEntity.resultSlot(lane), 147, laneY(lane)) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return false;
                }
            });
        }

        // Player inventory slots begin at menu index 1 + 2 × lanes, which quickMoveStack relies
        // on.
        addStandardInventorySlots(inventory, 15, 120);
        addDataSlots(progress);
    }

    public int lanes() {
        return lanes;
    }

    public int laneY(int lane) {
        // Lanes are 22 pixels apart from y = 21: lane 0 at 21, lane 3 at 87.
        return 21 + lane * 22;
    }

    public int progress(int lane) {
        return progress.get(lane);
    }

    public int progressScale() {
        // A constant 1000, the full-scale value given alongside progress(lane).
        return 1000;
    }

    @Override
    public int xpAmount() {
        return xp.get();
    }

    @Override
    public boolean stillValid(Player player) {
        return furnace.stillValid(player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        // With 2 lanes: slot 0 is the buffer, 1–2 are inputs, 3–4 are results, and the inventory
        // starts at 5.
        int inventoryStart = 1 + 2 * lanes;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        boolean moved;
        // Furnace slots empty into the player inventory, filling from the end. Inventory items go
        // to the buffer if it accepts them, otherwise to the input slots only, never to the
        // results. moveItemStackTo still checks each target slot's mayPlace.
        if (index < inventoryStart) moved = moveItemStackTo(stack, inventoryStart, slots.size(), true);
        else if (XpBuffer.accepts(stack)) moved = moveItemStackTo(stack, 0, 1, false);
        else moved = moveItemStackTo(stack, 1, 1 + lanes, false);
        // Returning EMPTY tells the caller nothing moved, which ends repeated shift-click
        // transfers.
        if (!moved) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        slot.onTake(player, stack);
        // The pre-move copy is returned so the caller can see what was moved.
        return original;
    }
}
