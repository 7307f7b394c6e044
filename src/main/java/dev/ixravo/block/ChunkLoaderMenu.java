/*
 * Server and client build the same menu, but only the server's storage is the real loader. Each
 * broadcast on the server copies the loader's radius and running state into two data slots, and
 * the client reads them back through width and active. Radius buttons take effect only where the
 * storage is the block entity.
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
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.MenuType;

/** Menu for the XP-fed chunk loader: one fuel slot plus the synced radius and running state;
 *  the buttons cycle the loaded area through 1x1, 3x3 and 5x5 chunks. */
public final class ChunkLoaderMenu extends FuelMachineMenu {

    public static final MenuType<ChunkLoaderMenu> TYPE = Registry.register(
            BuiltInRegistries.MENU, IxraVo.id("chunk_loader"),
            new MenuType<>(ChunkLoaderMenu::new, FeatureFlags.DEFAULT_FLAGS));

    public static void initialize() {
    }

    private final Container storage;
    private final DataSlot radius;
    private final DataSlot active;

    /**
     * Constructor used by TYPE on the client. Its placeholder container is not a
     * ChunkLoaderBlockEntity, so broadcastChanges and clickMenuButton skip their loader work.
     */
    private ChunkLoaderMenu(int id, Inventory inventory) {
        this(id, inventory, new SimpleContainer(1));
    }

    ChunkLoaderMenu(int id, Inventory inventory, Container storage) {
        super(TYPE, id, inventory, storage, ModItems.POWER_CRYSTAL, 29, 81);
        this.storage = storage;
        // Both constructors add the data slots in the same order, which is what pairs radius and
        // active with their counterparts on the other side.
        this.radius = addDataSlot(DataSlot.standalone());
        this.active = addDataSlot(DataSlot.standalone());
    }

    public int width() {
        // Turns the synced radius into chunks across, e.g. radius 2 gives 5.
        return radius.get() * 2 + 1;
    }

    public boolean active() {
        return active.get() != 0;
    }

    @Override
    public void broadcastChanges() {
        // Refreshed just before the superclass sends changed data slots, so the client gets the
        // current values.
        if (storage instanceof ChunkLoaderBlockEntity loader) {
            radius.set(loader.radius());
            active.set(loader.active() ? 1 : 0);
        }
        super.broadcastChanges();
    }

    /** Button 0 steps the radius up, button 1 steps it down, wrapping around at either end. */
    @Override
    public boolean clickMenuButton(Player player, int buttonId) {
        // Button ids other than 0 and 1, a player who may no longer use the container, or the
        // placeholder storage all return false with nothing changed.
        if (!(storage instanceof ChunkLoaderBlockEntity loader) || !stillValid(player)
                || buttonId != 0 && buttonId != 1) {
            return false;
        }
        loader.cycleRadius(buttonId == 0 ? 1 : -1);
        return true;
    }

    @Override
    public boolean stillValid(Player player) {
        return storage.stillValid(player);
    }
}
