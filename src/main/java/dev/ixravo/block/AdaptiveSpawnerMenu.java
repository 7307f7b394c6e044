/*
 * The menu for the adaptive spawner syncs five integer values: mode, unattended, ignore rules, mob
 * type id and fuel. The server copy reads them live from the block entity, and its set() does
 * nothing. The client copy is built with a null spawner and keeps the synced numbers in a plain
 * data array. Button clicks reach the block entity only on the server side, where the spawner is
 * present.
 */
package dev.ixravo.block;

import dev.ixravo.IxraVo;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.Items;

public final class AdaptiveSpawnerMenu extends FuelMachineMenu {

    public static final int TANK_CAPACITY = 2048;
    /**
     * These indices must match the switch in AdaptiveSpawnerBlockEntity.setting.
     */
    public static final int MODE = 0;
    public static final int UNATTENDED = 1;
    public static final int IGNORE_RULES = 2;
    static final int MOB_TYPE = 3;
    public static final int FUEL = 4;

    private static final int COUNT = 5;

    /**
     * The client-side factory passes a null spawner and falls back to a one-slot placeholder
     * container.
     */
    public static final MenuType<AdaptiveSpawnerMenu> TYPE = Registry.register(
            BuiltInRegistries.MENU,
            IxraVo.id("adaptive_spawner"),
            new MenuType<>(
                    (id, inventory) -> new AdaptiveSpawnerMenu(id, inventory, null),
                    FeatureFlags.DEFAULT_FLAGS
            )
    );

    private final AdaptiveSpawnerBlockEntity spawner;
    private final ContainerData data;

    AdaptiveSpawnerMenu(
            int id,
            Inventory inventory,
            AdaptiveSpawnerBlockEntity spawner
    ) {
        super(
                TYPE,
                id,
                inventory,
                spawner == null ? new SimpleContainer(1) : spawner,
                Items.REDSTONE,
                40,
                137
        );
        this.spawner = spawner;
        if (spawner == null) {
            data = new SimpleContainerData(COUNT);
            // Starting at -1 makes mobType() return null until the server sends the real id.
            data.set(MOB_TYPE, -1);
        } else {
            data = new ContainerData() {
                @Override
                public int get(int index) {
                    return spawner.setting(index);
                }

                @Override
                public void set(int index, int value) {
                }

                @Override
                public int getCount() {
                    return COUNT;
                }
            };
        }
        addDataSlots(data);
    }

    public int setting(int index) {
        return data.get(index);
    }

    public EntityType<?> mobType() {
        int id = data.get(MOB_TYPE);
        // A negative id means the spawner is empty.
        return id < 0 ? null : BuiltInRegistries.ENTITY_TYPE.byId(id);
    }

    public static void initialize() {
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // The client copy always returns false; clicks are applied through the spawner on the
        // server.
        return spawner != null && stillValid(player) && spawner.changeSetting(id);
    }

    @Override
    public boolean stillValid(Player player) {
        // With no spawner, as on the client, the menu is always treated as valid.
        return spawner == null || Container.stillValidBlockEntity(spawner, player);
    }
}
