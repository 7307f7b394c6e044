/*
 * Defines the menu for every chest tier. Static initialization registers one MenuType per tier,
 * and each builds a client-side menu over a SimpleContainer of that tier's size. The constructor
 * adds one slot per storage index, then the player inventory, then calls startOpen on the lid
 * container. removed later calls stopOpen, pairing with the chest's opener count. For the ENDERIC
 * tier, slots are split into pages of 144, and a synced data slot holds the current page. Button
 * clicks cycle that page, and slots on other pages are inactive, ignoring clicks and quick moves.
 */
package dev.ixravo.block;

import dev.ixravo.IxraVo;

import java.util.function.Predicate;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** A chest container sized per {@link StorageChestBlockEntity.Tier}, with one menu type per tier. */
public final class StorageChestMenu extends AbstractContainerMenu {
    public static final int LARGE_WIDTH = 316;

    /**
     * Each registration's factory creates the menu a client opens, backed by an empty container of
     * the tier's size.
     */
    private static MenuType<StorageChestMenu> register(String name, StorageChestBlockEntity.Tier tier) {
        return Registry.register(
            BuiltInRegistries.MENU,
            IxraVo.id(name),
            new MenuType<>(
                (id, inventory) -> new StorageChestMenu(id, inventory, new SimpleContainer(tier.size()), tier),
                FeatureFlags.DEFAULT_FLAGS)
        );
    }

    public static final MenuType<StorageChestMenu> INFUSED =
        register("infused_alloy_chest", StorageChestBlockEntity.Tier.INFUSED);
    public static final MenuType<StorageChestMenu> DIAMOND =
        register("energetic_diamond_chest", StorageChestBlockEntity.Tier.ENERGETIC);
    public static final MenuType<StorageChestMenu> NETHERITE =
        register("emblazoned_netherite_chest", StorageChestBlockEntity.Tier.EMBLAZONED);
    public static final MenuType<StorageChestMenu> ENDERIC =
        register("enderic_chest", StorageChestBlockEntity.Tier.ENDERIC);

    /**
     * The body is empty, and calling it loads the class, which runs the static registrations
     * above.
     */
    public static void initialize() {
    }

    private final StorageChestBlockEntity.Tier tier;
    private final Container storage;
    private final DataSlot page = DataSlot.standalone();
    private final Container lid;
    private final Predicate<Player> validity;

    /** Validity is checked by the storage container itself. */
    StorageChestMenu(int id, Inventory inventory, Container storage, StorageChestBlockEntity.Tier tier) {
        // Passes storage::stillValid as the validity check.
        this(id, inventory, storage, tier, storage::stillValid);
    }

    /** The caller supplies the validity check. */
    public StorageChestMenu(int id, Inventory inventory, Container storage, StorageChestBlockEntity.Tier tier, Predicate<Player> validity) {
        // Uses storage as the lid container too, so its startOpen and stopOpen get the open and
        // close calls.
        this(id, inventory, storage, tier, validity, storage);
    }

    StorageChestMenu(int id, Inventory inventory, Container storage, StorageChestBlockEntity.Tier tier, Predicate<Player> validity, Container lid) {
        // Picks the registered MenuType that matches the tier. This switch has no default either,
        // so every tier needs a case.
        super(switch (tier) {
                case INFUSED -> INFUSED;
                case ENERGETIC -> DIAMOND;
                case EMBLAZONED -> NETHERITE;
                case ENDERIC -> ENDERIC;
            }, id);
        this.storage = storage;
        this.tier = tier;
        // Registering the page slot lets broadcastChanges carry page changes to the client.
        this.addDataSlot(page);
        this.validity = validity;
        this.lid = lid;
        boolean large = tier.portable();
        int columns = large ? 18 : 9;
        int pitch = large ? 17 : 18;
        for (int index = 0; index < storage.getContainerSize(); index++) {
            // For example, index 150 falls on page 1, and indices 0 to 143 fall on page 0.
            final int pageIndex = index / 144;
            // x = 5 + column * pitch, where the column is index % columns. For an ENERGETIC chest,
            // index 20 sits in column 2 and row 1, giving x = 5 + 2 * 17 = 39 and y = 23 + 1 * 18
            // = 41. For ENDERIC, index 150 becomes 6 within its page, giving row 0 and y = 17.
            this.addSlot(new Slot(
                storage,
                index,
                5 + (index % columns) * pitch,
                // Enderic pages share one window; the two highest tiers use a 16px row pitch.
                tier.ordinal() >= StorageChestBlockEntity.Tier.EMBLAZONED.ordinal()
                    ? 17 + ((tier == StorageChestBlockEntity.Tier.ENDERIC ? index % 144 : index) / columns) * 16
                    : 23 + (index / columns) * 18
            ) {
                @Override
                public boolean isActive() {
                    // Every slot is active for tiers other than ENDERIC. ENDERIC slots are active
                    // only on the current page.
                    return tier != StorageChestBlockEntity.Tier.ENDERIC || pageIndex == StorageChestMenu.this.page.get();
                }

                @Override
                public boolean mayPlace(ItemStack stack) {
                    // Same rule as the chest's canPlaceItem.
                    return !large || stack.getItem().canFitInsideContainerItems();
                }
            });
        }
        // The wide layout moves the player inventory right, to x = 77 instead of 8.
        this.addStandardInventorySlots(inventory, large ? 77 : 8, this.inventoryY());
        // Opening the menu counts as opening the lid container, which drives the chest's opener
        // count.
        lid.startOpen(inventory.player);
    }

    /** The enderic page currently shown (0 for every other tier). */
    public int page() {
        return page.get();
    }

    /** How many enderic pages exist. */
    public int pages() {
        // For example, 180 slots give ceilDiv(180, 144) = 2 pages. Every other tier reports 1.
        return tier == StorageChestBlockEntity.Tier.ENDERIC ? Math.ceilDiv(storage.getContainerSize(), 144) : 1;
    }

    /** The screen's page buttons: 0 goes to the previous page, 1 to the next. */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Returns false when the player is no longer valid, when there is only one page, or when
        // the id is anything but 0 or 1.
        if (!stillValid(player) || pages() == 1 || id != 0 && id != 1) return false;
        // floorMod wraps around at both ends. With 2 pages, going back from page 0 gives
        // floorMod(-1, 2) = 1.
        page.set(Math.floorMod(page.get() + (id == 0 ? -1 : 1), pages()));
        // Sends the new page value to the client right away.
        this.broadcastChanges();
        return true;
    }

    /** Slots on hidden pages are inactive and ignore clicks. */
    @Override
    public void clicked(int slotId, int button, ContainerInput input, Player player) {
        // Ids outside the slot list, such as negative ids, still go to the default handling. Only
        // clicks on inactive slots are dropped.
        if (slotId < 0 || slotId >= this.slots.size() || this.slots.get(slotId).isActive()) {
            super.clicked(slotId, button, input, player);
        }
    }

    /** Whether the wide 18-column layout is used. */
    public boolean isLarge() {
        return tier.portable();
    }

    /** The top edge of the player inventory slots. */
    public int inventoryY() {
        // The two highest tiers use 16px rows starting at 17, so their inventory begins at 155.
        // The other tiers use 144.
        return tier.ordinal() >= StorageChestBlockEntity.Tier.EMBLAZONED.ordinal() ? 155 : 144;
    }

    /** Whether the slot belongs to the chest's contents. */
    public boolean isStorageSlot(Slot slot) {
        // Compares container identity, which tells chest slots apart from player inventory slots.
        return slot.container == this.storage;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Pairs with the startOpen call in the constructor.
        this.lid.stopOpen(player);
    }

    @Override
    public boolean stillValid(Player player) {
        return validity.test(player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack copy = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        // Returning EMPTY for an inactive or empty slot ends the caller's repeated quick-move
        // loop.
        if (!slot.isActive() || !slot.hasItem()) return copy;
        ItemStack itemStack = slot.getItem();
        copy = itemStack.copy();
        // Storage slots take indices 0 to size - 1 because they were added first. Items from
        // storage go into the player inventory starting from its end. Items from the inventory go
        // into storage starting from the front.
        boolean moved = index < this.storage.getContainerSize()
            ? this.moveItemStackTo(itemStack, this.storage.getContainerSize(), this.slots.size(), true)
            : this.moveItemStackTo(itemStack, 0, this.storage.getContainerSize(), false);
        // If nothing moved, EMPTY is returned so the caller stops retrying.
        if (!moved) return ItemStack.EMPTY;
        // A slot that was fully emptied is cleared. One that was only reduced is marked changed.
        if (itemStack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        slot.onTake(player, itemStack);
        return copy;
    }
}
