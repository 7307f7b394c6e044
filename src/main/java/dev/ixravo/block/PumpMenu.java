/*
 * Menu for the pump's single XP-item slot, registered as the "pump" menu type; the pump entity
 * opens it over its own container, while the registered factory builds it over a fresh one-slot
 * container.
 */
package dev.ixravo.block;

import dev.ixravo.IxraVo;
import dev.ixravo.ModItems;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;

public final class PumpMenu extends FuelMachineMenu {
    /**
     * Registration runs when the class initializes.
     */
    public static final MenuType<PumpMenu> TYPE =
            Registry.register(BuiltInRegistries.MENU, IxraVo.id("pump"), new MenuType<>(PumpMenu::new, FeatureFlags.DEFAULT_FLAGS));
    private final Container pump;
    private PumpMenu(int id, Inventory inventory) { this(id, inventory, new SimpleContainer(1)); }
    PumpMenu(int id, Inventory inventory, Container pump) {
        super(TYPE, id, inventory, pump, ModItems.POWER_CRYSTAL, 33, 69);
        this.pump = pump;
    }
    /**
     * Empty body; calling it forces class initialization so TYPE gets registered.
     */
    public static void initialize() {}
    /**
     * Validity is delegated to whichever container backs the menu.
     */
    @Override public boolean stillValid(Player player) { return pump.stillValid(player); }
}
