/*
 * Provides a horizontally facing crafting table block whose crafting menu also reads from and
 * writes to a storage network reached through StorageAccess. On the server, Menu holds the
 * storage, diffs its catalogue on each broadcast and sends the changes to the client. The client's
 * Menu has no storage and rebuilds the catalogue from those deltas in applyDelta. Scroll, cursor,
 * shift-click and close actions move items between the player, the grid and storage, each inside a
 * Fabric transaction. Recipe-book placement runs in one outer transaction: AdjacentIngredients
 * exposes storage (through NetworkIngredients) as extra inventory slots, and the transaction
 * commits only when every extraction was complete and the grid matches the recipe.
 */
package dev.ixravo.block;

import dev.ixravo.IxraVo;
import dev.ixravo.GameplayConfig;
import dev.ixravo.InventoryScrollPayload;
import dev.ixravo.ModBlocks;
import dev.ixravo.autocrafting.CraftingNetworking;
import dev.ixravo.item.PortableCraftingTableItem;
import dev.ixravo.item.PortableFurnaceItem;
import dev.ixravo.storage.CombinedStorageNetworking;
import dev.ixravo.storage.StorageAccess;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.fabricmc.fabric.api.menu.v1.ExtendedMenuType;
import net.fabricmc.fabric.api.transfer.v1.context.ContainerItemContext;
import net.fabricmc.fabric.api.transfer.v1.item.ContainerStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageUtil;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleSlotStorage;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.fabricmc.fabric.api.transfer.v1.transaction.base.SnapshotParticipant;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.NonNullList;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityEquipment;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A table block with a numeric tier; the one-argument constructor uses tier 2.
 */
public final class EnergeticCraftingTable extends Block {
    /**
     * The tier is sent to the client as screen-opening data and passed to StorageAccess; in the
     * menu, tier 4 and above also enables periodic crafting-job sync.
     */
    private final int tier;

    public EnergeticCraftingTable(BlockBehaviour.Properties properties) { this(properties, 2); }
    /**
     * Facing starts as NORTH until a placement or rotation sets it.
     */
    public EnergeticCraftingTable(BlockBehaviour.Properties properties, int tier) { super(properties); this.tier = tier; registerDefaultState(stateDefinition.any().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH)); }
    public int tier() { return tier; }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(BlockStateProperties.HORIZONTAL_FACING); }
    /**
     * The block faces back toward the placer, because the player's horizontal look direction is
     * reversed.
     */
    @Override public BlockState getStateForPlacement(BlockPlaceContext context) { return defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, context.getHorizontalDirection().getOpposite()); }
    @Override protected BlockState rotate(BlockState state, Rotation rotation) { return state.setValue(BlockStateProperties.HORIZONTAL_FACING, rotation.rotate(state.getValue(BlockStateProperties.HORIZONTAL_FACING))); }
    /**
     * The mirror is applied as the rotation the mirror gives for the current facing, so only the
     * facing property changes.
     */
    @Override protected BlockState mirror(BlockState state, Mirror mirror) { return rotate(state, mirror.getRotation(state.getValue(BlockStateProperties.HORIZONTAL_FACING))); }
    /**
     * Only the server opens the menu, with a null remote predicate, so the distance check applies;
     * both sides report SUCCESS.
     */
    @Override protected InteractionResult useWithoutItem(BlockState state, Level world, BlockPos pos, Player player, BlockHitResult hit) { if (player instanceof ServerPlayer server) openAt(server, (ServerLevel) world, pos, null); return InteractionResult.SUCCESS; }

    /**
     * Returns silently unless the chunk is loaded, the player may interact at pos, the block there
     * is still a table and GameplayConfig enables it. A non-null remote predicate replaces the
     * usual distance check in Menu.stillValid.
     */
    public static void openAt(ServerPlayer player, ServerLevel world, BlockPos pos, Predicate<Player> remote) {
        if (!world.hasChunkAt(pos) || !world.mayInteract(player, pos) || !(world.getBlockState(pos).getBlock() instanceof EnergeticCraftingTable table) || !GameplayConfig.content(world.getBlockState(pos))) return;
        player.openMenu(new ExtendedMenuProvider<Integer>() {
            // The client's TYPE factory reads this value with the VAR_INT codec and builds a
            // storage-less Menu with that tier.
            @Override public Integer getScreenOpeningData(ServerPlayer player) { return table.tier; }
            // The title is read from whatever block is at pos when it is asked for.
            @Override public Component getDisplayName() { return world.getBlockState(pos).getBlock().getName(); }
            // StorageAccess is built for the player passed to openAt, with the table's tier.
            @Override public AbstractContainerMenu createMenu(int id, Inventory inventory, Player viewer) { return new Menu(id, inventory, ContainerLevelAccess.create(world, pos), table.tier, remote, new StorageAccess(player, world, pos, table.tier)); }
        });
    }

    /**
     * The server instance has a StorageAccess. The client instance gets null storage and serves
     * catalogue, counts and readiness from fields filled by applyDelta, so most accessors branch
     * on storage being null.
     */
    public static final class Menu extends CraftingMenu {
        /**
         * The result slot plus the 3x3 grid (10) and 36 player inventory slots gives 46, the menu
         * index of the first icon slot.
         */
        public static final int STORAGE_START = 10 + 9 * 4;
        /**
         * 8 columns by 7 rows makes 56 icon slots per page.
         */
        public static final int PAGE_SIZE = 8 * 7;
        /**
         * Client-side construction uses ContainerLevelAccess.NULL and no storage; the tier comes
         * from the opening data.
         */
        public static final MenuType<Menu> TYPE = Registry.register(BuiltInRegistries.MENU, IxraVo.id("energetic_crafting_table"), new ExtendedMenuType<>((id, inventory, tier) -> new Menu(id, inventory, ContainerLevelAccess.NULL, tier, null, null), ByteBufCodecs.VAR_INT));
        /**
         * sent holds the last catalogue sent to the client; while it is null, the next
         * sendCatalogue sends a full reset. The sending flag stops broadcastChanges from running
         * its sync again while a sync is in progress. lastCraftSync starts at Long.MIN_VALUE so
         * the first crafting sync is not throttled.
         */
        private final ContainerLevelAccess access; private final int tier; private final Predicate<Player> remote; private final Block expected; private final StorageAccess storage; private final NetworkIngredients ingredients; private final SimpleContainer icons = new SimpleContainer(PAGE_SIZE); private final LinkedHashMap<ItemVariant, StorageAccess.Entry> clientEntries = new LinkedHashMap<>(); private Map<ItemVariant, StorageAccess.Entry> sent; private int clientInventories; private int clientUnavailable; private boolean clientLimited; private boolean clientReady; public StorageAccess craftingAccess() { if (storage != null) storage.refresh(false); return storage; } public String craftingMessage = "Select a patterned item, then Preview or Craft"; public List<CraftingNetworking.JobView> craftingJobs = List.of(); public List<ItemStack> craftables = List.of(); public long craftingRevision; private long lastCraftSync = Long.MIN_VALUE; private boolean sending; private int sentInventories = -1, sentUnavailable = -1; private boolean sentLimited;
        /**
         * expected is the block at the position, or ENERGETIC_CRAFTING_TABLE when access is NULL
         * on the client. Icons are laid out 18 pixels apart: i = 9 gives column 1, row 1, at (196,
         * 61). Icon slots refuse both pickup and placement, so they only display.
         */
        public Menu(int id, Inventory inventory, ContainerLevelAccess access, int tier, Predicate<Player> remote, StorageAccess storage) { super(id, inventory, access); this.access = access; this.tier = tier; this.remote = remote; this.storage = storage; this.expected = access.evaluate((world, pos) -> world.getBlockState(pos).getBlock(), ModBlocks.ENERGETIC_CRAFTING_TABLE); this.ingredients = storage == null ? null : new NetworkIngredients(storage); for (int i = 0; i < PAGE_SIZE; i++) addSlot(new Slot(icons, i, 178 + (i % 8) * 18, 43 + (i / 8) * 18) { @Override public boolean mayPickup(Player player) { return false; } @Override public boolean mayPlace(ItemStack stack) { return false; } }); }
        public static void initialize() {}
        /**
         * displayPage fills all 56 icons and clears those past the page's length. In applyDelta, a
         * reset clears the map and readiness, entries with count 0 or less are removed, and others
         * replace by resource. Only a delta flagged complete marks the catalogue ready. The
         * owner's inventory is then marked changed.
         */
        public int tier() { return tier; } public int storageSize() { return storage == null ? clientEntries.size() : storage.entries().size(); } public List<StorageAccess.Entry> catalogue() { return storage == null ? List.copyOf(clientEntries.values()) : storage.entries(); } public boolean storageReady() { return storage != null || clientReady; } public int inventories() { return storage == null ? clientInventories : storage.inventories(); } public int unavailable() { return storage == null ? clientUnavailable : storage.unavailable(); } public boolean limited() { return storage == null ? clientLimited : storage.limited(); } public void displayPage(List<StorageAccess.Entry> page) { for (int i = 0; i < PAGE_SIZE; i++) icons.setItem(i, i < page.size() ? page.get(i).resource().toStack() : ItemStack.EMPTY); } public void applyDelta(CombinedStorageNetworking.Delta delta) { if (delta.reset()) { clientEntries.clear(); clientReady = false; } for (StorageAccess.Entry entry : delta.entries()) { if (entry.count() <= 0) clientEntries.remove(entry.resource()); else clientEntries.put(entry.resource(), entry); } clientInventories = delta.inventories(); clientUnavailable = delta.unavailable(); clientLimited = delta.limited(); if (delta.complete()) clientReady = true; owner().getInventory().setChanged(); }
        /**
         * Both branches also require a loaded chunk, the same block at pos and the config gate. On
         * the client, access is NULL, so evaluate falls back to true.
         */
        @Override public MenuType<?> getType() { return TYPE; } @Override public boolean stillValid(Player player) { return (remote == null ? stillValid(access, player, expected) : remote.test(player)) && access.evaluate((world, pos) -> world.hasChunkAt(pos) && world.getBlockState(pos).is(expected) && GameplayConfig.content(world.getBlockState(pos)), true); }
        /**
         * Syncs only on the server, for the player currently viewing this menu, and never inside
         * an open transaction, so uncommitted moves are not sent. Crafting sync for tier 4 and
         * above is throttled to every 20 game ticks: a sync at tick 100 allows the next at tick
         * 120. super.broadcastChanges always runs.
         */
        @Override public void broadcastChanges() { if (storage != null && !sending && !Transaction.isOpen() && owner() instanceof ServerPlayer player && player.containerMenu == this && stillValid(player)) { sending = true; storage.refresh(false); sendCatalogue(player); if (tier >= 4 && (lastCraftSync == Long.MIN_VALUE || player.level().getGameTime() - lastCraftSync >= 20L)) { lastCraftSync = player.level().getGameTime(); CraftingNetworking.sync(player, this); } sending = false; } super.broadcastChanges(); }
        /**
         * Forces a full refresh, unlike the non-forced refresh used during broadcasts.
         */
        public void refreshStorage() { if (storage != null) storage.refresh(true); }
        // Sends only the entries that changed since the last sync, in chunks of 64.
        private void sendCatalogue(ServerPlayer player) { LinkedHashMap<ItemVariant, StorageAccess.Entry> now = new LinkedHashMap<>(); for (StorageAccess.Entry entry : storage.entries()) now.put(entry.resource(), entry); ArrayList<StorageAccess.Entry> changes = new ArrayList<>(); boolean reset = sent == null; for (StorageAccess.Entry entry : now.values()) if (reset || !entry.equals(sent.get(entry.resource()))) changes.add(entry); if (!reset) for (ItemVariant resource : sent.keySet()) if (!now.containsKey(resource)) changes.add(new StorageAccess.Entry(resource, 0, 0)); if (!changes.isEmpty() || reset || sentInventories != storage.inventories() || sentUnavailable != storage.unavailable() || sentLimited != storage.limited()) { if (changes.isEmpty()) CombinedStorageNetworking.send(player, new CombinedStorageNetworking.Delta(containerId, reset, true, List.of(), storage.inventories(), storage.unavailable(), storage.limited())); for (int i = 0; i < changes.size(); i += 64) CombinedStorageNetworking.send(player, new CombinedStorageNetworking.Delta(containerId, reset && i == 0, i + 64 >= changes.size(), List.copyOf(changes.subList(i, Math.min(i + 64, changes.size()))), storage.inventories(), storage.unavailable(), storage.limited())); } sent = now; sentInventories = storage.inventories(); sentUnavailable = storage.unavailable(); sentLimited = storage.limited(); }
        /**
         * Indices at or above STORAGE_START are icon slots, which use the requested variant. Other
         * indices must be player-inventory slots that InventoryScrollPayload allows. For icons,
         * transfer pulls up to amount into the inventory; otherwise that variant is collected from
         * the first 36 inventory slots into storage until amount is used up. For example, with
         * amount 10 and 4 found in slot 0, 6 remain for later slots. All moves share one committed
         * transaction.
         */
        public void scrollStorage(Player player, int slotIndex, ItemVariant requested, boolean transfer, int amount) { if (storage == null || !stillValid(player) || requested.isBlank() || slotIndex < 0 || slotIndex >= slots.size()) return; Slot slot = slots.get(slotIndex); boolean virtual = slotIndex >= STORAGE_START; if (!virtual && (slot.container != player.getInventory() || !InventoryScrollPayload.canScroll(this, player, slot))) return; ItemVariant variant = virtual ? requested : ItemVariant.of(slot.getItem()); storage.refresh(true); ContainerStorage inventory = ContainerStorage.of(player.getInventory(), null); try (Transaction transaction = Transaction.openOuter()) { if (virtual) if (transfer) StorageUtil.move(storage, inventory, variant::equals, amount, transaction); else { int remaining = amount; for (int i = 0; i < 36 && remaining > 0; i++) { ItemStack stack = player.getInventory().getItem(i); // held portable tables and furnaces stay in the hands
 // For a real inventory slot, transfer pushes that slot's items into storage; otherwise the slot
 // is filled from storage with the same variant.
 if ((stack == player.getMainHandItem() || stack == player.getOffhandItem()) && (stack.getItem() instanceof PortableCraftingTableItem || stack.getItem() instanceof PortableFurnaceItem)) continue; remaining -= StorageUtil.move(inventory.getSlot(i), storage, variant::equals, remaining, transaction); } } else if (transfer) StorageUtil.move(inventory.getSlot(slot.getContainerSlot()), storage, variant::equals, amount, transaction); else StorageUtil.move(storage, inventory.getSlot(slot.getContainerSlot()), variant::equals, amount, transaction); transaction.commit(); } storage.refresh(true); broadcastChanges(); }
        /**
         * Action codes run from 0 to 3. A non-empty cursor is always emptied into storage: one
         * item for action 1, the whole carried stack otherwise. With an empty cursor, actions 0 to
         * 2 take the requested variant: one item for action 1, a full max stack otherwise. Action
         * 2 sends it to the inventory and the others to the cursor. Action 3 with an empty cursor
         * moves nothing.
         */
        public void storageAction(ServerPlayer player, ItemVariant requested, int action) {
            if (storage != null && stillValid(player) && !player.isSpectator() && action >= 0 && action <= 3) {
                storage.refresh(true); SingleSlotStorage<ItemVariant> cursor = ContainerItemContext.ofPlayerCursor(player, this).getMainSlot();
                try (Transaction transaction = Transaction.openOuter()) {
                    if (!getCarried().isEmpty()) StorageUtil.move(cursor, storage, variant -> true, action == 1 ? 1 : getCarried().getCount(), transaction);
                    else if (action != 3 && !requested.isBlank()) { int amount = action == 1 ? 1 : requested.toStack().getMaxStackSize(); if (action == 2) StorageUtil.move(storage, ContainerStorage.of(player.getInventory(), null), requested::equals, amount, transaction); else StorageUtil.move(storage, cursor, requested::equals, amount, transaction); }
                    // The commit happens even when a move fell short; the partial result stands.
                    transaction.commit();
                }
                // The catalogue is refreshed after the commit so the broadcast sends the new
                // counts.
                storage.refresh(true); broadcastChanges();
            }
        }
        /**
         * Clicks on icon slots are dropped; storage is reached only through scrollStorage and
         * storageAction.
         */
        @Override public void clicked(int slotId, int button, ContainerInput actionType, Player player) { if (slotId < STORAGE_START) super.clicked(slotId, button, actionType, player); }
        /**
         * On the server, only player-inventory slots (10 to 45) are redirected: the whole stack
         * goes into storage, and a copy of the stack before the move is returned when anything
         * moved. Result and grid slots use vanilla behaviour, and icon slots return EMPTY.
         */
        @Override public ItemStack quickMoveStack(Player player, int slotIndex) { if (storage == null || slotIndex < 10 || slotIndex >= STORAGE_START || !stillValid(player)) return slotIndex < STORAGE_START ? super.quickMoveStack(player, slotIndex) : ItemStack.EMPTY; Slot slot = slots.get(slotIndex); ItemStack slotStack = slot.getItem(); if (slotStack.isEmpty()) return ItemStack.EMPTY; ItemStack before = slotStack.copy(); storage.refresh(true); SingleSlotStorage<ItemVariant> source = ContainerStorage.of(player.getInventory(), null).getSlot(slot.getContainerSlot()); long moved; try (Transaction transaction = Transaction.openOuter()) { moved = StorageUtil.move(source, storage, ItemVariant.of(slotStack)::equals, slotStack.getCount(), transaction); transaction.commit(); } if (moved <= 0) return ItemStack.EMPTY; storage.refresh(true); broadcastChanges(); return before; }
        /**
         * While the menu is still valid, each grid stack is offered to storage in its own
         * transaction, and the amount inserted is removed from the slot. super.removed then
         * handles whatever remains in the grid.
         */
        @Override public void removed(Player player) { if (storage != null && !player.level().isClientSide() && stillValid(player)) { storage.refresh(true); for (Slot craftSlot : getInputGridSlots()) if (craftSlot.hasItem()) { try (Transaction transaction = Transaction.openOuter()) { ItemVariant variant = ItemVariant.of(craftSlot.getItem()); long inserted = storage.insert(variant, craftSlot.getItem().getCount(), transaction); transaction.commit(); if (inserted > 0) craftSlot.remove((int) inserted); } } } super.removed(player); }
        /**
         * Each usable entry counts as at most 9 * 64 = 576 items, so an entry with 1000 available
         * is counted as 576. Refresh is skipped inside a transaction.
         */
        public void accountStorage(StackedItemContents contents) { if (storage != null && !Transaction.isOpen()) storage.refresh(false); for (StorageAccess.Entry entry : catalogue()) if (entry.available() > 0 && Inventory.isUsableForCrafting(entry.resource().toStack())) contents.accountStack(entry.resource().toStack((int) Math.min(9 * 64, entry.available())), 9 * 64); }
        /**
         * Only the client adds network stock to the recipe-book counts; the server accounts for it
         * through AdjacentIngredients during placement.
         */
        @Override public void fillCraftSlotsStackedContents(StackedItemContents contents) { super.fillCraftSlotsStackedContents(contents); if (owner().level().isClientSide()) accountStorage(contents); }
        /**
         * Placement clears the grid, exposes network stock, runs vanilla placement and keeps the
         * result only when it is complete. Any early exit leaves the transaction uncommitted, so
         * the snapshot restores the inventory and grid.
         */
        @Override public RecipeBookMenu.PostPlaceAction handlePlacement(boolean place, boolean creative, RecipeHolder<?> holder, ServerLevel world, Inventory inventory) {
            // Client menus and menus that are no longer valid place nothing.
            if (storage == null || !stillValid(inventory.player)) return RecipeBookMenu.PostPlaceAction.NOTHING; storage.refresh(true);
            // Restores the player inventory and the grid if the placement is rolled back.
            SnapshotParticipant<List<ItemStack>> snapshot = new SnapshotParticipant<>() {
                // Snapshot layout is every player-inventory slot in order, followed by the 9 grid
                // slots.
                @Override protected List<ItemStack> createSnapshot() { ArrayList<ItemStack> copy = new ArrayList<>(); for (int i = 0; i < inventory.getContainerSize(); i++) copy.add(inventory.getItem(i).copy()); for (Slot craftSlot : getInputGridSlots()) copy.add(craftSlot.getItem().copy()); return copy; }
                // Grid slot i is read from position inventory size + i, matching the order used by
                // createSnapshot.
                @Override protected void readSnapshot(List<ItemStack> copy) { for (int i = 0; i < inventory.getContainerSize(); i++) inventory.setItem(i, copy.get(i)); for (int i = 0; i < 9; i++) getInputGridSlots().get(i).set(copy.get(inventory.getContainerSize() + i)); }
            }; RecipeBookMenu.PostPlaceAction result;
            try { try (Transaction transaction = Transaction.openOuter()) {
                // Registering here lets an aborted transaction restore the copies taken now.
                snapshot.updateSnapshots(transaction);
                // Each grid stack goes to storage first, and any remainder goes to the player's
                // inventory. If the inventory cannot take it, returning closes the transaction
                // without a commit, which rolls everything back.
                for (Slot craftSlot : getInputGridSlots()) if (craftSlot.hasItem()) { ItemStack stack = craftSlot.getItem().copy(); long inserted = storage.insert(ItemVariant.of(stack), stack.getCount(), transaction); stack.shrink((int) inserted); if (!stack.isEmpty() && !inventory.add(stack)) return RecipeBookMenu.PostPlaceAction.NOTHING; craftSlot.set(ItemStack.EMPTY); }
                // prepare captures the available entries, and setting the transaction switches
                // NetworkIngredients to simulate reads and real extractions.
                storage.refresh(true, transaction); ingredients.prepare(); ingredients.transaction = transaction;
                // Creative is forced off so the ingredients are actually taken. The commit needs
                // no short extraction and a grid that matches the recipe; otherwise the whole
                // placement rolls back.
                result = super.handlePlacement(place, false, holder, world, new AdjacentIngredients(inventory, ingredients)); CraftingInput input = CraftingInput.of(3, 3, getInputGridSlots().stream().map(Slot::getItem).toList()); if (!ingredients.failed && holder.value() instanceof CraftingRecipe craftingRecipe && craftingRecipe.matches(input, world)) transaction.commit();
            } } finally { ingredients.transaction = null; storage.refresh(true); slotsChanged(craftSlots); }
            // The vanilla result is returned even when the transaction was rolled back.
            storage.refresh(true); broadcastChanges(); return result;
        }
    }

    /**
     * A read-mostly Container over the storage entries with stock, captured by prepare; indices
     * stay fixed until the next prepare. Without a transaction, getItem shows cached availability
     * and removeItem returns EMPTY. Assignment and clearing throw.
     */
    private static final class NetworkIngredients implements Container {
        private final StorageAccess access; private List<StorageAccess.Entry> entries = List.of(); private TransactionContext transaction; private boolean failed; NetworkIngredients(StorageAccess access) { this.access = access; } void prepare() { entries = access.entries().stream().filter(entry -> entry.available() > 0).toList(); failed = false; } public int getContainerSize() { return entries.size(); } public boolean isEmpty() { return entries.isEmpty(); }
        /**
         * Inside a transaction, the count is a simulated extraction, so it reflects earlier
         * removals in the same transaction; it is capped at 576.
         */
        public ItemStack getItem(int slot) { StorageAccess.Entry entry = entries.get(slot); long amount = transaction == null ? entry.available() : StorageUtil.simulateExtract(access, entry.resource(), 9 * 64, transaction); return entry.resource().toStack((int) Math.min(9 * 64, amount)); }
        /**
         * Extracts for real within the transaction. Any shortfall sets failed, which blocks the
         * commit: asking for 3 and getting 2 returns 2 items and marks the placement failed.
         * removeItemNoUpdate removes whatever getItem currently reports.
         */
        public ItemStack removeItem(int slot, int amount) { if (transaction == null) return ItemStack.EMPTY; StorageAccess.Entry entry = entries.get(slot); long moved = access.extract(entry.resource(), amount, transaction); if (moved != amount) failed = true; return moved <= 0 ? ItemStack.EMPTY : entry.resource().toStack((int) moved); } public ItemStack removeItemNoUpdate(int slot) { return removeItem(slot, getItem(slot).getCount()); } public void setItem(int slot, ItemStack stack) { throw new UnsupportedOperationException("Network ingredients are extracted, never assigned"); } public void setChanged() {} public boolean stillValid(Player player) { return true; } public void clearContent() { throw new UnsupportedOperationException(); }
    }

    /**
     * An Inventory whose indices from storageOffset upward map onto NetworkIngredients, so vanilla
     * placement can take from the player and the network through one object. For example,
     * storageOffset + 2 is network slot 2.
     */
    private static final class AdjacentIngredients extends Inventory {
        /**
         * storageOffset is the wrapped inventory's size. The fresh EntityEquipment only satisfies
         * the superclass; reads and removals go to the wrapped objects.
         */
        private final Inventory inventory; private final Container storage; private final int storageOffset; AdjacentIngredients(Inventory inventory, Container storage) { super(inventory.player, new EntityEquipment()); this.inventory = inventory; this.storage = storage; this.storageOffset = inventory.getContainerSize(); }
        /**
         * Player contents are counted first, then each usable network stack at its current count.
         */
        @Override public void fillStackedContents(StackedItemContents contents) { inventory.fillStackedContents(contents); for (int i = 0; i < storage.getContainerSize(); i++) { ItemStack stack = storage.getItem(i); if (Inventory.isUsableForCrafting(stack)) contents.accountStack(stack, stack.getCount()); } }
        /**
         * Player slots are preferred. A network candidate must match the item, be usable for
         * crafting and, when match is non-empty, also match its components; it is returned as an
         * offset index, and -1 means none was found.
         */
        @Override public int findSlotMatchingCraftingIngredient(Holder<Item> item, ItemStack match) { int direct = inventory.findSlotMatchingCraftingIngredient(item, match); if (direct >= 0) return direct; for (int i = 0; i < storage.getContainerSize(); i++) { ItemStack candidate = storage.getItem(i); if (candidate.is(item) && Inventory.isUsableForCrafting(candidate) && (match.isEmpty() || ItemStack.isSameItemSameComponents(match, candidate))) return storageOffset + i; } return -1; }
        /**
         * Reads and removals are routed by index. Space lookups and putting items back use only
         * the player's inventory, so leftovers go to the player rather than into storage.
         */
        @Override public ItemStack getItem(int slot) { return slot < storageOffset ? inventory.getItem(slot) : storage.getItem(slot - storageOffset); } @Override public ItemStack removeItem(int slot, int amount) { return slot < storageOffset ? inventory.removeItem(slot, amount) : storage.removeItem(slot - storageOffset, amount); } @Override public ItemStack removeItemNoUpdate(int slot) { return slot < storageOffset ? inventory.removeItemNoUpdate(slot) : storage.removeItemNoUpdate(slot - storageOffset); } @Override public NonNullList<ItemStack> getNonEquipmentItems() { return inventory.getNonEquipmentItems(); } @Override public int getSlotWithRemainingSpace(ItemStack stack) { return inventory.getSlotWithRemainingSpace(stack); } @Override public void placeItemBackInInventory(ItemStack stack, boolean playSound, Prediction prediction) { inventory.placeItemBackInInventory(stack, playSound, prediction); } @Override public void setChanged() { inventory.setChanged(); storage.setChanged(); }
    }
}
