/*
 * Provides the container menu shared by all solar machines: on the server it wraps a
 * SolarBlockEntity and reads twenty status values live from it, while on the client it rebuilds
 * them from synced data slots. Two machine slots, for a shield and a power crystal, are usable
 * only when the kind is COMPRESSOR, and the standard player inventory follows from slot index 2.
 * Button 0 toggles a compressor server side.
 */
package dev.ixravo.solar;

import dev.ixravo.IxraVo;
import dev.ixravo.ModItems;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class SolarMenu extends AbstractContainerMenu {

    public static final MenuType<SolarMenu> TYPE = Registry.register(
            BuiltInRegistries.MENU,
            IxraVo.id("solar_machine"),
            new MenuType<>(SolarMenu::new, FeatureFlags.DEFAULT_FLAGS));

    private final Container container;
    private final SolarBlockEntity entity;
    /**
     * Client-side copy of the twenty synced values, indexed as in serverValue; unused on the
     * server.
     */
    private final int[] values = new int[20];

    private SolarMenu(int id, Inventory inventory) {
        // Client constructor: a two-slot placeholder container and no entity, so every read falls
        // back to values.
        this(id, inventory, new SimpleContainer(2), null);
    }

    SolarMenu(int id, Inventory inventory,
              SolarBlockEntity entity) {
        // Server constructor: the block entity is both container and data source.
        this(id, inventory, entity, entity);
    }

    private SolarMenu(int id, Inventory inventory, Container container,
                      SolarBlockEntity entity) {
        super(TYPE, id);
        this.container = container;
        this.entity = entity;
        // Each value is synced as two 16-bit data slots
        for (int i = 0; i < values.length; i++) {
            for (int half = 0; half < 2; half++) {
                int index = i;
                int shift = half * 16;
                // Example: 70000 is 0x11170, so the low slot carries 0x1170 and the high slot 0x1;
                // set masks out the matching half and ORs in the new one, rebuilding 70000 once
                // both arrive.
                addDataSlot(new DataSlot() {
                    @Override
                    public int get() {
                        // The server reads the entity live; the client returns its own copy.
                        return (entity == null ? values[index] : serverValue(index))
                                >>> shift & 0xFFFF;
                    }

                    @Override
                    public void set(int value) {
                        values[index] = values[index] & ~(0xFFFF << shift)
                                | (value & 0xFFFF) << shift;
                    }
                });
            }
        }
        // Slot 0 takes a shield; on the client only the item type is checked, while the server
        // defers to the entity's canPlaceItem.
        addSlot(new Slot(container, 0, 31, 32) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return entity == null
                        ? stack.is(SolarContent.SHIELD.asItem())
                        : entity.canPlaceItem(0, stack);
            }

            @Override
            public boolean isActive() {
                // Both machine slots are hidden and inert unless the synced kind is COMPRESSOR.
                return kind() == SolarBlock.Kind.COMPRESSOR;
            }
        });
        addSlot(new Slot(container, 1, 31, 72) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.is(ModItems.POWER_CRYSTAL);
            }

            @Override
            public boolean isActive() {
                return kind() == SolarBlock.Kind.COMPRESSOR;
            }
        });
        addStandardInventorySlots(inventory, 35, 158);
    }

    private int serverValue(int i) {
        return switch (i) {
            case 0 -> entity.kind().ordinal();
            // For a compressor, power is read from the shield item in slot 0 rather than from the
            // entity.
            case 1 -> entity.kind() == SolarBlock.Kind.COMPRESSOR
                    ? SolarShieldItem.power(entity.getItem(0))
                    : entity.power();
            case 2 -> entity.liquidAmount();
            case 3 -> entity.electricity();
            case 4 -> entity.electricCapacity();
            case 5 -> entity.running() ? 1 : 0;
            case 6 -> entity.farm().formed() ? 1 : 0;
            case 7 -> entity.farm().visibleFaces();
            case 8 -> entity.farm().signal();
            case 9 -> entity.output();
            // Heat as a percentage of the limit, e.g. heat 300 with limit 600 gives 50.
            case 10 -> entity.heat() * 100 / entity.heatLimit();
            case 11 -> entity.integrity();
            case 12 -> entity.released();
            case 13 -> entity.absorptionLimit();
            case 14 -> entity.compressionSpeed();
            case 15 -> entity.farm().receivers().size();
            case 16 -> entity.soupReserve();
            case 17 -> entity.soupRateMilli();
            case 18 -> entity.dormant() ? 1 : 0;
            // 1 while either starvation counter is above zero.
            case 19 -> entity.starvationSteps() > 0 || entity.starvationTicks() > 0 ? 1 : 0;
            default -> 0;
        };
    }

    public int value(int i) {
        return entity == null ? values[i] : serverValue(i);
    }

    public SolarBlock.Kind kind() {
        // Clamping keeps an out-of-range synced value from indexing past the enum; before the
        // first sync the client reads 0, which is SHIELD.
        return SolarBlock.Kind.values()[Math.clamp(value(0), 0,
                SolarBlock.Kind.values().length - 1)];
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Only button 0, only on the server and only for a compressor toggles the entity;
        // broadcastChanges then pushes the new values.
        if (entity == null || !stillValid(player)
                || id != 0 || kind() != SolarBlock.Kind.COMPRESSOR) return false;
        entity.toggle();
        broadcastChanges();
        return true;
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index < 0 || index >= slots.size()) return ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        boolean moved;
        // Machine slots move to the player inventory, searched from the end.
        if (index < 2) {
            moved = moveItemStackTo(stack, 2, slots.size(), true);
        } else {
            // From the inventory, only on a compressor: shields go to slot 0 and power crystals to
            // slot 1; anything else stays put.
            moved = kind() == SolarBlock.Kind.COMPRESSOR
                    && (stack.is(SolarContent.SHIELD.asItem())
                    && moveItemStackTo(stack, 0, 1, false)
                    || stack.is(ModItems.POWER_CRYSTAL)
                    && moveItemStackTo(stack, 1, 2, false));
        }
        // Returning EMPTY tells the caller nothing moved; otherwise the copy taken before the move
        // is returned.
        if (!moved) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        slot.onTake(player, stack);
        return original;
    }

    /**
     * The empty body still forces class loading, which registers TYPE.
     */
    public static void initialize() {
    }
}
