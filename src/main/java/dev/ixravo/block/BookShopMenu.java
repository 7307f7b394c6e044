/*
 * Container menu for the book shop: one book slot, four payment slots and an output slot, then the
 * player inventory, then optional pages of an adjacent container. The server builds the menu with
 * the shop block entity and the adjacent access. The client builds it from one packed integer and
 * has no shop, so selection and storage page reach it through data slots and button clicks.
 * Selecting an offer fills the output slot when a book and enough payment are found in the
 * supplies or the storage, and taking the book charges for it. Each broadcast rechecks the output
 * against the current supplies.
 */
package dev.ixravo.block;

import dev.ixravo.IxraVo;
import dev.ixravo.GameplayConfig;

import java.util.List;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuType;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;

public final class BookShopMenu extends AbstractContainerMenu {
    /**
     * Button ids 0 and 1 turn storage pages; an id of 2 or more selects the offer at id minus 2.
     */
    public static final int PREVIOUS_PAGE = 0;
    public static final int NEXT_PAGE = 1;
    public static final int SELECT = 2;
    /**
     * A page shows 24 storage slots in a grid 4 wide and 6 tall.
     */
    public static final int STORAGE_PAGE_SIZE = 24;
    static final int PAYMENT_SLOTS = 4;

    private static final int BOOK = 0;
    /**
     * Slot index layout: 0 is the book, 1 to 4 are payment, 5 is the output, the 36 player slots
     * start at 6, and storage starts at 42.
     */
    private static final int OUTPUT = BOOK + 1 + PAYMENT_SLOTS;
    private static final int PLAYER_START = OUTPUT + 1;
    public static final int STORAGE_START = PLAYER_START + Inventory.INVENTORY_SIZE;

    // Client data: the low three bits carry the tier, the rest the adjacent storage size.
    public static final MenuType<BookShopMenu> TYPE = Registry.register(
            BuiltInRegistries.MENU,
            IxraVo.id("infused_enchanted_book_shop"),
            new ExtendedMenuType<>(
                    (id, inventory, data) -> new BookShopMenu(
                            id,
                            inventory,
                            data % 8,
                            ContainerLevelAccess.NULL,
                            null,
                            null,
                            data < 8 ? null : new SimpleContainer(data / 8)),
                    ByteBufCodecs.VAR_INT));

    /**
     * On the server this is the shop's own container; on the client it is a fresh five-slot
     * container.
     */
    private final Container supplies;
    private final Container storage;
    private final SimpleContainer result = new SimpleContainer(1);
    /**
     * selection holds the chosen offer index, with -1 for none; storagePage holds the visible
     * page. Both are synced to the client as data slots.
     */
    private final DataSlot selection = DataSlot.standalone();
    private final DataSlot storagePage = DataSlot.standalone();
    private final ContainerLevelAccess access;
    private final BookShopBlockEntity shop;
    private final AdjacentInventory.Access adjacent;
    private final List<Offer> offers;
    private final int tier;

    BookShopMenu(
            int id,
            Inventory inventory,
            int tier,
            ContainerLevelAccess access,
            BookShopBlockEntity shop,
            AdjacentInventory.Access adjacent) {
        // The adjacent container is fetched once, so the slots and the open and close calls all
        // use the same instance.
        this(id, inventory, tier, access, shop, adjacent,
                adjacent == null ? null : adjacent.container());
    }

    private BookShopMenu(
            int id,
            Inventory inventory,
            int tier,
            ContainerLevelAccess access,
            BookShopBlockEntity shop,
            AdjacentInventory.Access adjacent,
            Container storage) {
        super(TYPE, id);
        this.access = access;
        this.shop = shop;
        this.adjacent = adjacent;
        this.storage = storage;
        this.supplies = shop == null ? new SimpleContainer(1 + PAYMENT_SLOTS) : shop.supplies;
        this.tier = tier;
        // Server and client both build offers from the same registry and tier, so the synced
        // selection index points to matching offers.
        this.offers = BookShopCatalog.offers(inventory.player.level(), tier);
        this.selection.set(-1);
        this.addDataSlot(this.selection);
        this.addDataSlot(this.storagePage);

        this.addSlot(new Slot(this.supplies, BOOK, 20, 52) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.is(Items.BOOK);
            }
        });
        for (int i = 1; i <= PAYMENT_SLOTS; ++i) {
            this.addSlot(new Slot(this.supplies, i, 31 + i * 18, 52) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    // A payment slot accepts any item that pays for at least one offer at this
                    // tier.
                    return offers.stream().anyMatch(offer -> stack.is(offer.payment()));
                }
            });
        }
        this.addSlot(new Slot(this.result, 0, 142, 52) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public boolean mayPickup(Player player) {
                // The check runs again at pickup because the supplies may have changed since the
                // book was placed.
                return stillValid(player) && canTakeBook();
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                // Only the server menu holds the shop, so payment is removed there alone.
                if (shop != null) {
                    chargePayment();
                }
                super.onTake(player, stack);
            }
        });

        this.addStandardInventorySlots(inventory, 8, 122);
        if (this.storage != null) {
            for (int index = 0; index < this.storage.getContainerSize(); ++index) {
                // Every page uses the same coordinates, and isActive shows only the current page.
                // For example, index 30 falls on page 1, cell 6, which is column 2, row 1.
                int cell = index % STORAGE_PAGE_SIZE;
                int page = index / STORAGE_PAGE_SIZE;
                this.addSlot(new Slot(this.storage, index,
                        330 + cell % 4 * 18, 41 + cell / 4 * 18) {
                    @Override
                    public boolean isActive() {
                        return storagePage() == page;
                    }

                    @Override
                    public boolean mayPickup(Player player) {
                        return isActive();
                    }

                    @Override
                    public boolean mayPlace(ItemStack stack) {
                        return isActive() && storage.canPlaceItem(getContainerSlot(), stack);
                    }
                });
            }
            // startOpen here pairs with stopOpen in removed.
            this.storage.startOpen(inventory.player);
        }
    }

    public boolean hasStorage() {
        return this.storage != null;
    }

    public int storagePage() {
        return this.storagePage.get();
    }

    public int storagePages() {
        // For example, 27 storage slots make 2 pages.
        return storage == null ? 0 : Math.ceilDiv(storage.getContainerSize(), STORAGE_PAGE_SIZE);
    }

    @Override
    public void clicked(int index, int button, ContainerInput input, Player player) {
        // Clicks on storage slots of hidden pages are dropped; negative indices, such as clicks
        // outside the window, still go to the default handling.
        if (index < STORAGE_START || index >= this.slots.size() || this.slots.get(index).isActive()) {
            super.clicked(index, button, input, player);
        }
    }

    /**
     * Calling this loads the class, which runs the static registration of TYPE.
     */
    public static void initialize() {
    }

    public int tier() {
        return this.tier;
    }

    public List<Offer> offers() {
        return this.offers;
    }

    public int selectedIndex() {
        return this.selection.get();
    }

    public Offer selected() {
        int index = selectedIndex();
        // Any index out of range, including -1, yields null.
        return index >= 0 && index < offers.size() ? offers.get(index) : null;
    }

    private boolean canTakeBook() {
        // A failed config check on the shop's block state stops purchases even when payment is
        // present.
        if (shop != null && !GameplayConfig.content(shop.getBlockState())) return false;
        Offer offer = selected();
        // The book may come from the book slot or from storage, and payment is counted across the
        // payment slots plus storage.
        return offer != null && (supplies.getItem(BOOK).is(Items.BOOK)
                        || countStorage(Items.BOOK) > 0)
                && countPayment(offer) >= offer.cost();
    }

    public int countPayment(Offer offer) {
        int count = 0;
        for (int slot = 1; slot <= PAYMENT_SLOTS; ++slot) {
            ItemStack stack = supplies.getItem(slot);
            if (stack.is(offer.payment())) {
                count += stack.getCount();
            }
        }
        // Storage counts in full, so 10 items in the slots and 20 in storage cover a cost of 30.
        return count + countStorage(offer.payment());
    }

    private int countStorage(Item item) {
        return storage == null ? 0 : storage.countItem(item);
    }

    @Override
    public void broadcastChanges() {
        refreshResult();
        super.broadcastChanges();
    }

    private void refreshResult() {
        // The client never builds the book; its output slot is filled by the server's sync.
        if (shop == null) {
            return;
        }
        // The result is cleared when the conditions lapse and built only into an empty result, so
        // an existing book is not replaced on every broadcast.
        if (!canTakeBook()) {
            if (!this.result.isEmpty()) {
                this.result.clearContent();
            }
        } else if (this.result.isEmpty()) {
            Offer offer = selected();
            ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
            book.enchant(offer.enchantment(), offer.rank());
            this.result.setItem(0, book);
        }
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Client menus have no shop and reject every button.
        if (shop == null || !stillValid(player) || id < 0) {
            return false;
        }
        if (id < SELECT) {
            if (storage == null) {
                return false;
            }
            // floorMod wraps the page: with 2 pages, going back from page 0 gives floorMod(-1, 2)
            // = 1.
            storagePage.set(Math.floorMod(
                    storagePage() + (id == NEXT_PAGE ? 1 : -1),
                    storagePages()));
            return true;
        }
        int index = id - SELECT;
        if (index >= offers.size()) {
            return false;
        }
        selection.set(index);
        // Clearing first lets refreshResult build the book for the new offer instead of keeping
        // the old one.
        result.clearContent();
        refreshResult();
        return true;
    }

    private void chargePayment() {
        Offer offer = selected();
        // The book slot is used before storage.
        if (supplies.getItem(BOOK).is(Items.BOOK)) {
            supplies.removeItem(BOOK, 1);
        } else {
            takeFromStorage(Items.BOOK, 1);
        }
        int remaining = offer.cost();
        // Payment slots are drained in order, each removal shrinking the remainder. For a cost of
        // 40 with 32 in slot 1 and 16 in slot 3, 32 come from slot 1 and 8 from slot 3.
        for (int slot = 1; slot <= PAYMENT_SLOTS && remaining > 0; ++slot) {
            if (supplies.getItem(slot).is(offer.payment())) {
                remaining -= supplies.removeItem(slot, remaining).getCount();
            }
        }
        if (remaining > 0) {
            // Any shortfall comes from storage; the canTakeBook check at pickup found the combined
            // total covered the cost.
            takeFromStorage(offer.payment(), remaining);
        }
        // Refreshing right away puts the next book in place if the supplies still cover another
        // purchase.
        refreshResult();
        this.access.execute((level, pos) -> level.playSound(
                null, pos, SoundEvents.VILLAGER_YES, SoundSource.BLOCKS, 0.8F, 1.0F));
    }

    private void takeFromStorage(Item item, int amount) {
        for (int slot = 0; slot < storage.getContainerSize() && amount > 0; ++slot) {
            if (storage.getItem(slot).is(item)) {
                amount -= storage.removeItem(slot, amount).getCount();
            }
        }
        // The storage is marked changed once, after all the removals.
        storage.setChanged();
    }

    @Override
    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
        // Double-click collection skips the output slot, so a book leaves only through a pickup
        // that runs onTake.
        return slot.container != this.result && super.canTakeItemForPickAll(stack, slot);
    }

    @Override
    public boolean stillValid(Player player) {
        // A client menu always counts as valid. A server menu needs the shop present, the player
        // near its block, and the adjacent container still valid.
        return this.shop == null || !this.shop.isRemoved() && stillValid(this.access,
                player, this.shop.getBlockState().getBlock())
                && (this.adjacent == null || this.adjacent.stillValid(player.level(), player));
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        if (storage != null) storage.stopOpen(player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem() || !slot.mayPickup(player)) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // From the player inventory, books go to the book slot and other items to the payment
        // slots, whose mayPlace filters them. Items from any other slot go into the player
        // inventory, filled from the end.
        boolean moved = index >= PLAYER_START && index < STORAGE_START
                ? stack.is(Items.BOOK)
                ? moveItemStackTo(stack, BOOK, BOOK + 1, false)
                : moveItemStackTo(stack, BOOK + 1, OUTPUT, false)
                : moveItemStackTo(stack, PLAYER_START, STORAGE_START, true);
        if (!moved) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // For the output slot this runs the charging onTake.
        slot.onTake(player, stack);
        refreshResult();
        return original;
    }

    /**
     * One rank of an enchantment, with the payment item and count it costs.
     */
    public record Offer(Holder<Enchantment> enchantment, int rank, Item payment, int cost) {
        public Component name() {
            return Enchantment.getFullname(this.enchantment, this.rank);
        }
    }
}
