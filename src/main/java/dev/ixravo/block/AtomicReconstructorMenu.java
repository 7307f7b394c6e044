/*
 * Builds the screen handler for the machine: three machine slots, the player inventory and a block
 * of synced integers read from the block entity's setting(). On the server it wraps the live block
 * entity, while on the client it gets null and uses a SimpleContainer and SimpleContainerData that
 * synchronisation fills. The client rejoins split halves and learned-bit words into values and
 * sends button ids, which clickMenuButton turns into block entity calls.
 */
package dev.ixravo.block;

import dev.ixravo.IxraVo;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class AtomicReconstructorMenu extends AbstractContainerMenu {
    /**
     * Data indices; these must match the switch in AtomicReconstructorBlockEntity.setting.
     */
    public static final int SOUP = 0;
    public static final int ENERGY = 1;
    public static final int INPUT_RUNNING = 2;
    public static final int OUTPUT_RUNNING = 3;
    static final int TARGET_LOW = 4;
    static final int TARGET_HIGH = 5;
    /**
     * Button ids for clickMenuButton; each id from SELECT_TARGET up selects the item whose
     * registry id is the button id minus SELECT_TARGET.
     */
    public static final int TOGGLE_INPUT = 0;
    public static final int TOGGLE_OUTPUT = 1;
    public static final int CLEAR_TARGET = 2;
    public static final int TOGGLE_POWER = 3;
    public static final int TOGGLE_MODE = 4;
    public static final int SELECT_TARGET = 5;
    public static final int POWER_MODE = 6;
    public static final int ELECTRIC_LOW = 7;
    public static final int ELECTRIC_HIGH = 8;
    public static final int ELECTRIC_COST = 9;
    public static final int SOUP_CAPACITY = AtomicReconstructorBlockEntity.SOUP_CAPACITY;
    /**
     * Equals the block entity's ELECTRIC_CAPACITY in the thousand-unit scale the data slots carry:
     * 2,097,152,000 / 1000 = 2,097,152.
     */
    public static final int ELECTRIC_CAPACITY = 2_097_152;
    public static final int FUEL_CAPACITY = AtomicReconstructorBlockEntity.ENERGY_CAPACITY;
    public static final int INPUT_STATUS = 10;
    public static final int OUTPUT_STATUS = 11;
    public static final int PROCESS_MODE = 12;
    public static final int DECONSTRUCT_COST = 13;
    static final int LEARNED_START = 14;
    public static final MenuType<AtomicReconstructorMenu> TYPE = Registry.register(BuiltInRegistries.MENU,
            IxraVo.id("atomic_reconstructor"),
            new MenuType<>((id, inventory) -> new AtomicReconstructorMenu(id, inventory, null),
                    FeatureFlags.DEFAULT_FLAGS));
    private final AtomicReconstructorBlockEntity recycler;
    private final ContainerData data;

    /**
     * Calling this loads the class, which runs the TYPE registration above.
     */
    public static void initialize() {
    }

    AtomicReconstructorMenu(int id, Inventory inventory, AtomicReconstructorBlockEntity recycler) {
        super(TYPE, id);
        this.recycler = recycler;
        // On the client a plain three-slot container holds the synced stacks, keeping slot indices
        // equal to the server's.
        Container container = recycler == null ? new SimpleContainer(AtomicReconstructorBlockEntity.OUTPUT + 1) : recycler;
        this.addSlot(new Slot(container, AtomicReconstructorBlockEntity.FUEL, 25, 60) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.is(Items.GLOWSTONE_DUST);
            }
        });
        this.addSlot(new Slot(container, AtomicReconstructorBlockEntity.INPUT, 79, 60) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return AtomicReconstructorMenu.canTarget(stack.getItem());
            }
        });
        this.addSlot(new Slot(container, AtomicReconstructorBlockEntity.OUTPUT, 133, 60) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });
        this.addStandardInventorySlots(inventory, 8, 148);
        // One data slot for each 16 registry items comes after the fixed ones. Example: 1,400
        // items need ceilDiv(1400, 16) = 88 words, so 102 slots in all.
        int settings = LEARNED_START + Math.ceilDiv(BuiltInRegistries.ITEM.size(), 16);
        this.data = recycler == null ? new SimpleContainerData(settings) : new ContainerData() {
            @Override
            public int get(int index) {
                return recycler.setting(index);
            }

            @Override
            public void set(int index, int value) {
            }

            @Override
            public int getCount() {
                return settings;
            }
        };
        this.addDataSlots(this.data);
    }

    public int setting(int index) {
        return this.data.get(index);
    }

    public boolean reconstructMode() {
        return this.setting(PROCESS_MODE) != 0;
    }

    public boolean electrical() {
        return this.setting(POWER_MODE) != 0;
    }

    /**
     * Rejoins the two shorts, with & 0xFFFF removing sign extension; the result is in thousands of
     * raw units.
     */
    public int electricity() {
        return this.setting(ELECTRIC_LOW) & 0xFFFF | (this.setting(ELECTRIC_HIGH) & 0xFFFF) << 16;
    }

    /**
     * On fuel each soup costs one unit; on electricity it costs ELECTRIC_COST display units.
     */
    public int powerCost(int soup) {
        return soup * (this.electrical() ? this.setting(ELECTRIC_COST) : 1);
    }

    public String powerUnit() {
        return this.electrical() ? "E" : "fuel";
    }

    public Item target() {
        // Rejoins the target id from its two 16-bit halves, as electricity() does.
        int id = this.setting(TARGET_LOW) & 0xFFFF | (this.setting(TARGET_HIGH) & 0xFFFF) << 16;
        return BuiltInRegistries.ITEM.byId(id);
    }

    public static boolean canTarget(Item item) {
        return AtomicReconstructorValues.canTarget(item);
    }

    public static int synthesisCost(Item item) {
        return AtomicReconstructorValues.recovery(item);
    }

    public static int recovery(ItemStack item) {
        return AtomicReconstructorValues.recovery(item.getItem());
    }

    @Override
    public boolean stillValid(Player player) {
        // A client menu has no block entity and stays valid; on the server the block entity
        // decides.
        return this.recycler == null || this.recycler.stillValid(player);
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (this.recycler == null || !this.stillValid(player) || id < 0) {
            return false;
        }
        switch (id) {
            case TOGGLE_INPUT -> {
                this.recycler.toggleInput();
                return true;
            }
            case TOGGLE_OUTPUT -> {
                this.recycler.toggleOutput();
                return true;
            }
            case CLEAR_TARGET -> {
                this.recycler.clearTarget();
                return true;
            }
            case TOGGLE_POWER -> {
                this.recycler.togglePower();
                return true;
            }
            case TOGGLE_MODE -> {
                this.recycler.toggleMode();
                return true;
            }
            default -> {
                int itemId = id - SELECT_TARGET;
                if (itemId >= BuiltInRegistries.ITEM.size()) {
                    return false;
                }
                var item = BuiltInRegistries.ITEM.byId(itemId);
                return item != null && item.isEnabled(player.level().enabledFeatures()) && this.recycler.selectTarget(item);
            }
        }
    }

    /**
     * Decodes each word by taking its lowest set bit, and mask &= mask - 1 then clears it.
     * Example: index 15 with mask 18 yields ids 17 and 20. Items that are no longer targetable are
     * left out.
     */
    public List<Item> learnedItems() {
        var items = new ArrayList<Item>();
        for (int index = LEARNED_START; index < this.data.getCount(); index++) {
            for (int mask = this.setting(index) & 0xFFFF; mask != 0; mask &= mask - 1) {
                int bit = Integer.numberOfTrailingZeros(mask);
                int id = (index - LEARNED_START) * 16 + bit;
                var item = BuiltInRegistries.ITEM.byId(id);
                if (item != null && canTarget(item)) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        var slot = this.slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        var stack = slot.getItem();
        var original = stack.copy();
        boolean moved = index < 3
                ? this.moveItemStackTo(stack, 3, this.slots.size(), true)
                : stack.is(Items.GLOWSTONE_DUST)
                        ? this.moveItemStackTo(stack, AtomicReconstructorBlockEntity.FUEL, AtomicReconstructorBlockEntity.FUEL + 1, false)
                        : this.moveItemStackTo(stack, AtomicReconstructorBlockEntity.INPUT, AtomicReconstructorBlockEntity.INPUT + 1, false);
        if (!moved) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        slot.onTake(player, stack);
        return original;
    }
}
