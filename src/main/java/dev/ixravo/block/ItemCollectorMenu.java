/*
 * Serves the item collector screen. On the server it wraps the block entity and exposes its three
 * settings as synced data slots. The client instance built by TYPE has no block entity, a one-slot
 * placeholder container and default settings until sync arrives. Button clicks reach the block
 * entity only on the server.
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
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.Items;

public final class ItemCollectorMenu extends FuelMachineMenu {
    public static final int TANK_CAPACITY = 2_048;
    /**
     * Data indexes shared with ItemCollectorBlockEntity.setting.
     */
    public static final int LENGTH = 0;
    public static final int WIDTH = 1;
    public static final int ENERGY = 2;

    public static final MenuType<ItemCollectorMenu> TYPE = Registry.register(
        BuiltInRegistries.MENU,
        IxraVo.id("item_collector"),
        new MenuType<>((id, inventory) -> new ItemCollectorMenu(id, inventory, null),
            FeatureFlags.DEFAULT_FLAGS)
    );

    private final ItemCollectorBlockEntity collector;
    private final ContainerData settings;

    ItemCollectorMenu(int id, Inventory inventory, ItemCollectorBlockEntity collector) {
        super(TYPE, id, inventory,
            collector == null ? new SimpleContainer(1) : collector,
            Items.ENDER_PEARL, 28, 125);
        this.collector = collector;
        // Server values are read live from the collector on each sync; set does nothing, and size
        // changes go through clickMenuButton instead.
        settings = collector == null ? clientDefaults() : new ContainerData() {
            @Override
            public int get(int index) {
                return collector.setting(index);
            }

            @Override
            public void set(int index, int value) {
            }

            @Override
            public int getCount() {
                return 3;
            }
        };
        addDataSlots(settings);
    }

    /**
     * The client starts with the smallest box and zero energy.
     */
    private static ContainerData clientDefaults() {
        SimpleContainerData data = new SimpleContainerData(3);
        data.set(LENGTH, ItemCollectorBlockEntity.MIN_RANGE);
        data.set(WIDTH, ItemCollectorBlockEntity.MIN_RANGE);
        return data;
    }

    public int setting(int index) {
        return settings.get(index);
    }

    @Override
    public boolean clickMenuButton(Player player, int index) {
        // Returns false on the client and when the player is no longer in reach; otherwise
        // changeSetting decides, including false for unknown buttons.
        return collector != null && stillValid(player) && collector.changeSetting(index);
    }

    @Override
    public boolean stillValid(Player player) {
        // The client-side menu has no block entity to check, so it always stays valid there.
        return collector == null || Container.stillValidBlockEntity(collector, player);
    }

    public static void initialize() {
    }
}
