/*
 * Registers three single-stack items when the class is first loaded. Through initialize, it also
 * loads the monitor menu type and starts the report, mirror and configuration-tool setups.
 */
package dev.ixravo.network;

import dev.ixravo.IxraVo;
import dev.ixravo.configuration.ConfigurationTool;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;

public final class NetworkContent {
    public static final Item MONITOR = item("network_monitor", false);
    public static final Item MIRROR = item("player_mirror", true);
    /**
     * One key serves as both the registry entry and the properties id.
     */
    public static final Item CONFIG_TOOL = Registry.register(
            BuiltInRegistries.ITEM,
            ResourceKey.create(Registries.ITEM, IxraVo.id("configuration_tool")),
            new ConfigurationTool(new Item.Properties()
                    .setId(ResourceKey.create(Registries.ITEM, IxraVo.id("configuration_tool")))
                    .stacksTo(1)));

    /**
     * Builds the key once for both the properties id and the registry entry; mirror selects
     * PlayerMirrorItem over NetworkMonitorItem.
     */
    private static Item item(String id, boolean mirror) {
        var key = ResourceKey.create(Registries.ITEM, IxraVo.id(id));
        var props = new Item.Properties().setId(key).stacksTo(1);
        return Registry.register(
                BuiltInRegistries.ITEM,
                key,
                mirror ? new PlayerMirrorItem(props) : new NetworkMonitorItem(props));
    }

    /**
     * Calling this static method first initializes the class, so all three item fields are
     * registered before the body runs.
     */
    public static void initialize() {
        // Touching the menu type loads its class, which registers it.
        MenuType<NetworkMonitorMenu> type = NetworkMonitorMenu.TYPE;
        NetworkReport.register();
        PlayerMirrors.initialize();
        ConfigurationTool.initialize();
    }

    private NetworkContent() {}
}
