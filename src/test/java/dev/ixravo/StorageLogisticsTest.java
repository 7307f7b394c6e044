/*
 * Drives storage chests, doppel chests, deep storage barrels, item pipes, wireless pipe links and
 * crafting-table storage access the way a player would, through one booted game's server player
 * and level. Clicks go through the held item's useOn, a block state's useWithoutItem, the Fabric
 * use- and attack-block event invokers, or ServerPlayNetworking.receive for client payloads. Pipe
 * tests then let ticks run and count what reached each chest. Each test builds at its own
 * coordinates, apart from the others.
 */
package dev.ixravo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;
import dev.ixravo.block.DeepStorageBlockEntity;
import dev.ixravo.block.EnergeticCraftingTable;
import dev.ixravo.storage.CombinedStorageNetworking;
import dev.ixravo.storage.StorageAccess;
import java.util.List;
import net.fabricmc.fabric.api.transfer.v1.item.ItemStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageUtil;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.minecraft.world.level.block.Block;
import dev.ixravo.block.DeepStorageLock;
import dev.ixravo.block.DoppelChestBlockEntity;
import dev.ixravo.block.StorageChestBlockEntity;
import dev.ixravo.block.StorageChestMenu;
import dev.ixravo.block.ItemPipeBlockEntity;
import dev.ixravo.logistics.PipeSettings;
import dev.ixravo.logistics.PipeSettingsMenu;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.impl.launch.StandInLauncher;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StorageLogisticsTest {
    private final StandInLauncher.Game game = StandInLauncher.boot();
    private final ServerPlayer player = game.player();
    private final ServerLevel level = player.level();

    @BeforeEach
    void emptyHandsAndNoMenu() {
        // Tests leave menus open, sneaking set and items in the inventory, so each one starts from
        // a player with no menu, not sneaking and with an empty inventory.
        player.closeContainer();
        player.setShiftKeyDown(false);
        player.getInventory().clearContent();
    }

    private static BlockHitResult hit(BlockPos pos, Direction face) {
        // Aims at the middle of the given face: the block centre plus half a block along the face
        // normal, so (100, 64, 0) with UP gives (100.5, 65.0, 0.5); false marks the hit as not
        // inside the block.
        return new BlockHitResult(Vec3.atCenterOf(pos).add(new Vec3(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5)), face, pos, false);
    }

    private InteractionResult useItemOn(BlockPos pos, Direction face) {
        ItemStack held = player.getMainHandItem();
        // Calls the held item's useOn directly, so no block-use handler sees the click first; the
        // item's own result is returned.
        return held.getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit(pos, face)));
    }

    // --- storage chests ---

    @Test
    void aStorageChestOpensWithTheSlotsOfItsTierAndTakesAShiftClickedStack() {
        BlockPos pos = new BlockPos(100, 64, 0);
        level.setBlock(pos, ModBlocks.ENERGETIC_DIAMOND_CHEST.defaultBlockState(), 3);
        // Opening with an empty hand puts the chest's menu into player.containerMenu.
        level.getBlockState(pos).useWithoutItem(level, player, hit(pos, Direction.UP));
        StorageChestMenu menu = assertInstanceOf(StorageChestMenu.class, player.containerMenu);
        // 108 chest slots, then the player's 36.
        assertEquals(108 + 36, menu.slots.size());
        player.getInventory().setItem(9, new ItemStack(Items.COBBLESTONE, 64));
        // Menu index 108 is the first slot after the chest's, and the test relies on it showing
        // inventory slot 9, where the 64 cobblestone were put; quick-moving it sends them all into
        // chest slot 0.
        menu.quickMoveStack(player, 108);
        assertEquals(64, ((StorageChestBlockEntity) level.getBlockEntity(pos)).getItem(0).getCount());
    }

    @Test
    void portableChestTiersRefuseAnotherPortableChestButTheInfusedChestTakesIt() {
        BlockPos infused = new BlockPos(110, 64, 0), energetic = new BlockPos(112, 64, 0);
        level.setBlock(infused, ModBlocks.INFUSED_ALLOY_CHEST.defaultBlockState(), 3);
        level.setBlock(energetic, ModBlocks.ENERGETIC_DIAMOND_CHEST.defaultBlockState(), 3);
        ItemStack portable = new ItemStack(ModBlocks.EMBLAZONED_CHEST.asItem());
        // The emblazoned chest item counts as a portable chest: the infused chest accepts it in
        // slot 0, while the energetic one refuses it and still takes ordinary flint.
        assertTrue(((StorageChestBlockEntity) level.getBlockEntity(infused)).canPlaceItem(0, portable));
        assertFalse(((StorageChestBlockEntity) level.getBlockEntity(energetic)).canPlaceItem(0, portable));
        assertTrue(((StorageChestBlockEntity) level.getBlockEntity(energetic)).canPlaceItem(0, new ItemStack(Items.FLINT)));
    }

    @Test
    void aDoppelChestLinkedToAChestOfItsTierSharesThatChestsItems() {
        BlockPos source = new BlockPos(120, 64, 0), mirror = new BlockPos(124, 64, 0);
        level.setBlock(source, ModBlocks.INFUSED_ALLOY_CHEST.defaultBlockState(), 3);
        StorageChestBlockEntity chest = (StorageChestBlockEntity) level.getBlockEntity(source);
        chest.setItem(3, new ItemStack(Items.IRON_INGOT, 5));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.INFUSED_DOPPELCHEST, 2));
        player.setShiftKeyDown(true);
        // Sneak-using the item on the source chest links it; sneaking is released before the
        // second use, which places the doppel chest.
        assertEquals(InteractionResult.SUCCESS, useItemOn(source, Direction.UP));
        player.setShiftKeyDown(false);
        // The mirror position is air, so the placed doppel chest lands at mirror itself rather
        // than on top of it.
        useItemOn(mirror, Direction.UP);
        DoppelChestBlockEntity doppel = assertInstanceOf(DoppelChestBlockEntity.class, level.getBlockEntity(mirror));
        assertEquals(5, doppel.getItem(3).getCount());
        doppel.removeItem(3, 2);
        // Removing two through the doppel chest leaves 5 - 2 = 3 in the source, so the contents
        // are shared both ways.
        assertEquals(3, chest.getItem(3).getCount());
    }

    @Test
    void aDoppelItemRefusesToLinkAChestOfAnotherTierOrAnotherDoppelChest() {
        BlockPos energetic = new BlockPos(130, 64, 0);
        level.setBlock(energetic, ModBlocks.ENERGETIC_DIAMOND_CHEST.defaultBlockState(), 3);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.INFUSED_DOPPELCHEST));
        player.setShiftKeyDown(true);
        // An energetic chest is of another tier than the infused doppel item; the second refusal
        // is for a doppel chest block, which the item will not link either.
        assertEquals(InteractionResult.FAIL, useItemOn(energetic, Direction.UP));
        BlockPos doppel = new BlockPos(132, 64, 0);
        level.setBlock(doppel, ModBlocks.INFUSED_DOPPELCHEST.defaultBlockState(), 3);
        assertEquals(InteractionResult.FAIL, useItemOn(doppel, Direction.UP));
    }

    @Test
    void anUnlinkedDoppelChestReadsEmptyAndSwallowsNothing() {
        BlockPos pos = new BlockPos(134, 64, 0);
        level.setBlock(pos, ModBlocks.INFUSED_DOPPELCHEST.defaultBlockState(), 3);
        DoppelChestBlockEntity doppel = (DoppelChestBlockEntity) level.getBlockEntity(pos);
        // With no link there is nowhere to write: canPlaceItem refuses, setItem leaves it empty,
        // and the Fabric sided storage accepts none of three flint in simulation.
        assertFalse(doppel.canPlaceItem(0, new ItemStack(Items.FLINT)));
        doppel.setItem(0, new ItemStack(Items.FLINT, 3));
        assertTrue(doppel.isEmpty());
        assertEquals(0, StorageUtil.simulateInsert(ItemStorage.SIDED.find(level, pos, Direction.UP), ItemVariant.of(new ItemStack(Items.FLINT)), 3, null));
    }

    // --- deep storage ---

    private InteractionResult rightClick(BlockPos pos) {
        // Fires the Fabric use-block event as a player's right click would, always on the north
        // face, and returns the handlers' combined result.
        return UseBlockCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND, hit(pos, Direction.NORTH));
    }

    /**
     * The same for left clicks, through the attack-block event.
     */
    private InteractionResult leftClick(BlockPos pos) {
        return AttackBlockCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND, pos, Direction.NORTH);
    }

    @Test
    void deepStorageTakesManyOfOneItemAndHandsThemBackOneOrAStackAtATime() {
        BlockPos pos = new BlockPos(140, 64, 0);
        level.setBlock(pos, ModBlocks.DEEP_STORAGE.defaultBlockState(), 3);
        DeepStorageBlockEntity barrel = (DeepStorageBlockEntity) level.getBlockEntity(pos);
        for (int i = 0; i < 3; i++) {
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.COBBLESTONE, 64));
            // Each right click takes the whole held stack, so three clicks store 3 × 64 = 192 and
            // leave the hand empty.
            assertEquals(InteractionResult.SUCCESS, rightClick(pos));
        }
        assertEquals("192", barrel.quantity());
        assertTrue(player.getMainHandItem().isEmpty());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.FLINT, 10));
        rightClick(pos);
        // The barrel already holds cobblestone, so the flint is refused and all 10 stay in hand.
        assertEquals(10, player.getMainHandItem().getCount());
        player.getInventory().clearContent();
        leftClick(pos);
        player.setShiftKeyDown(true);
        leftClick(pos);
        // A plain left click hands out one and a sneaking left click a full stack of 64, so 65
        // leave and 192 - 65 = 127 remain.
        assertEquals(65, player.getInventory().countItem(Items.COBBLESTONE));
        assertEquals("127", barrel.quantity());
    }

    @Test
    void emptyHandedUseDepositsEveryMatchingStackAndAnEmptiedBarrelForgetsItsItem() {
        BlockPos pos = new BlockPos(150, 64, 0);
        level.setBlock(pos, ModBlocks.DEEP_STORAGE.defaultBlockState(), 3);
        DeepStorageBlockEntity barrel = (DeepStorageBlockEntity) level.getBlockEntity(pos);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STONE, 1));
        // Depositing one stone first fixes the barrel's item to stone and empties the hand.
        rightClick(pos);
        player.getInventory().setItem(12, new ItemStack(Items.STONE, 30));
        player.getInventory().setItem(13, new ItemStack(Items.STONE, 20));
        player.getInventory().setItem(14, new ItemStack(Items.FLINT, 20));
        // With an empty hand the use sweeps every matching stack from the inventory: 1 + 30 + 20 =
        // 51 stone, while the flint in slot 14 stays.
        rightClick(pos);
        assertEquals("51", barrel.quantity());
        assertEquals(20, player.getInventory().getItem(14).getCount());
        player.getInventory().clearContent();
        player.setShiftKeyDown(true);
        // A sneaking left click asks for up to a stack; 51 is less than 64, so the barrel empties
        // and forgets stone.
        leftClick(pos);
        assertTrue(barrel.display().isEmpty());
        // An empty barrel no longer stops the block from being mined.
        assertEquals(InteractionResult.PASS, leftClick(pos));
    }

    @Test
    void aLockedDeepStorageKeepsItsItemWhenEmptiedAndRefusesOthers() {
        BlockPos pos = new BlockPos(160, 64, 0);
        level.setBlock(pos, ModBlocks.DEEP_STORAGE.defaultBlockState(), 3);
        DeepStorageBlockEntity barrel = (DeepStorageBlockEntity) level.getBlockEntity(pos);
        // Yaw 180 faces north, from z 3.5 toward the barrel at z 0, which is what lets the lock
        // request below through.
        player.snapTo(new Vec3(160.5, 64, 3.5), 180, 20);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_INGOT, 4));
        // The lock arrives as if sent by the client, through the server's payload receiver.
        ServerPlayNetworking.receive(player, new DeepStorageLock.Request(pos, false));
        assertTrue(barrel.locked());
        rightClick(pos);
        player.getInventory().clearContent();
        player.setShiftKeyDown(true);
        leftClick(pos);
        // Taking out the 4 stored ingots empties the locked barrel, yet it still shows iron.
        assertEquals(Items.IRON_INGOT, barrel.display().getItem());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.GOLD_INGOT, 4));
        rightClick(pos);
        // Gold is refused outright: nothing is stored and the 4 ingots stay in hand.
        assertEquals("0", barrel.quantity());
        assertEquals(4, player.getMainHandItem().getCount());
    }

    @Test
    void theLockRequestIsIgnoredForABarrelThePlayerIsNotLookingAt() {
        BlockPos pos = new BlockPos(170, 64, 0);
        level.setBlock(pos, ModBlocks.DEEP_STORAGE.defaultBlockState(), 3);
        DeepStorageBlockEntity barrel = (DeepStorageBlockEntity) level.getBlockEntity(pos);
        // Unlike the locking test, yaw 0 faces south, away from the barrel at z 0, so the same
        // request is ignored.
        player.snapTo(new Vec3(170.5, 64, 3.5), 0, 20);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_INGOT));
        StandInLauncher.tick(5);
        ServerPlayNetworking.receive(player, new DeepStorageLock.Request(pos, false));
        assertFalse(barrel.locked());
    }

    @Test
    void deepStorageCountsPastTheLongRangeAndAnAbortedTransferChangesNothing() {
        BlockPos pos = new BlockPos(180, 64, 0);
        level.setBlock(pos, ModBlocks.DEEP_STORAGE.defaultBlockState(), 3);
        DeepStorageBlockEntity barrel = (DeepStorageBlockEntity) level.getBlockEntity(pos);
        Storage<ItemVariant> storage = ItemStorage.SIDED.find(level, pos, Direction.UP);
        ItemVariant stone = ItemVariant.of(new ItemStack(Items.STONE));
        try (Transaction transaction = Transaction.openOuter()) {
            // Long.MAX_VALUE and then 10 more go in under one committed transaction: quantity
            // reports 9223372036854775807 + 10 = 9223372036854775817 as a string, while the
            // Fabric-facing amount stops at Long.MAX_VALUE.
            storage.insert(stone, Long.MAX_VALUE, transaction);
            storage.insert(stone, 10, transaction);
            transaction.commit();
        }
        assertEquals("9223372036854775817", barrel.quantity());
        assertEquals(Long.MAX_VALUE, barrel.storage.getAmount());
        try (Transaction transaction = Transaction.openOuter()) {
            // The extraction reports 5, but the transaction closes without a commit, which aborts
            // it in Fabric's transfer API, so the count is unchanged.
            assertEquals(5, storage.extract(stone, 5, transaction));
        }
        assertEquals("9223372036854775817", barrel.quantity());
    }

    // --- item pipes ---

    private Container chest(BlockPos pos) {
        level.setBlock(pos, Blocks.CHEST.defaultBlockState(), 3);
        return (Container) level.getBlockEntity(pos);
    }

    private ItemPipeBlockEntity pipe(BlockPos pos) {
        level.setBlock(pos, ModBlocks.TRANSPORT_PIPE.defaultBlockState(), 3);
        return (ItemPipeBlockEntity) level.getBlockEntity(pos);
    }

    /** Fits the attachment as a player does: the held fitting used on the pipe, next to the chosen face. */
    private void fit(ItemPipeBlockEntity pipe, Direction side, Item fitting) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(fitting));
        assertEquals(InteractionResult.SUCCESS, useItemOn(pipe.getBlockPos(), side));
        assertFalse(pipe.attachment(side).isEmpty());
    }

    /** Chest, extracting pipe, a plain pipe, depositing pipe, chest along +x from the given corner. */
    private Container[] line(BlockPos start, Item extractor, Item depositor) {
        Container from = chest(start), to = chest(start.relative(Direction.EAST, 4));
        // The extractor faces west toward the source chest at start, the depositor on the third
        // pipe faces east toward the chest four blocks away, and the middle pipe is bare.
        fit(pipe(start.east()), Direction.WEST, extractor);
        pipe(start.relative(Direction.EAST, 2));
        fit(pipe(start.relative(Direction.EAST, 3)), Direction.EAST, depositor);
        return new Container[] {from, to};
    }

    private static int count(Container container, Item item) {
        // Sums every slot holding the item, so stacks split across slots are counted together.
        int total = 0;
        for (int slot = 0; slot < container.getContainerSize(); slot++)
            if (container.getItem(slot).is(item)) total += container.getItem(slot).getCount();
        return total;
    }

    @Test
    void pipesCarryItemsFromTheExtractorsChestIntoTheDepositorsChest() {
        Container[] chests = line(new BlockPos(200, 64, 0), ModItems.ENERGETIC_EXTRACTOR, ModItems.DEPOSITOR);
        chests[0].setItem(0, new ItemStack(Items.COBBLESTONE, 20));
        StandInLauncher.tick(80);
        // 80 ticks are enough to carry all 20 across the four-block line.
        assertEquals(20, count(chests[1], Items.COBBLESTONE));
        assertEquals(0, count(chests[0], Items.COBBLESTONE));
    }

    @Test
    void aWhitelistFilterOnTheDepositorLetsOnlyItsItemsThrough() {
        Container[] chests = line(new BlockPos(200, 64, 10), ModItems.ENERGETIC_EXTRACTOR, ModItems.DEPOSITOR);
        ItemStack filter = new ItemStack(ModItems.FILTER);
        // The filter lists iron ingots under key Item0 of its custom data; using it on the
        // depositor's east face fits it there and takes it from the hand.
        CustomData.update(DataComponents.CUSTOM_DATA, filter, tag -> tag.putString("Item0", "minecraft:iron_ingot"));
        player.setItemInHand(InteractionHand.MAIN_HAND, filter);
        BlockPos depositor = new BlockPos(203, 64, 10);
        UseBlockCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND, hit(depositor, Direction.EAST));
        assertTrue(player.getMainHandItem().isEmpty());
        chests[0].setItem(0, new ItemStack(Items.COBBLESTONE, 8));
        chests[0].setItem(1, new ItemStack(Items.IRON_INGOT, 8));
        StandInLauncher.tick(80);
        assertEquals(8, count(chests[1], Items.IRON_INGOT));
        assertEquals(0, count(chests[1], Items.COBBLESTONE));
        // Cobblestone fails the whitelist and is left in the source chest.
        assertEquals(8, count(chests[0], Items.COBBLESTONE));
    }

    @Test
    void itemsAreNeverSentBackIntoTheChestTheyCameFrom() {
        BlockPos pos = new BlockPos(200, 64, 20);
        Container source = chest(pos);
        fit(pipe(pos.east()), Direction.WEST, ModItems.ENERGETIC_EXTRACTOR);
        pipe(pos.east().south());
        // The depositor on the south pipe faces north, into the source chest itself, so the loop's
        // only destination is the chest the items came from.
        fit(pipe(pos.south()), Direction.NORTH, ModItems.DEPOSITOR);
        source.setItem(0, new ItemStack(Items.COBBLESTONE, 20));
        StandInLauncher.tick(40);
        assertEquals(20, count(source, Items.COBBLESTONE));
        // After 40 ticks all 20 remain and the extracting pipe carries nothing, so none was pulled
        // out at all.
        assertTrue(((ItemPipeBlockEntity) level.getBlockEntity(pos.east())).realCargo().isEmpty());
    }

    @Test
    void aStockingDepositorSetInItsMenuFillsTheChestOnlyUpToTheStockedQuantity() {
        Container[] chests = line(new BlockPos(200, 64, 30), ModItems.ENERGETIC_EXTRACTOR, ModItems.EMBLAZONED_DEPOSITOR);
        BlockPos depositor = new BlockPos(203, 64, 30);
        // The player stands in the block above the depositor and uses it empty-handed, which opens
        // its PipeSettingsMenu.
        player.snapTo(Vec3.atCenterOf(depositor.above()));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        UseBlockCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND, hit(depositor, Direction.EAST));
        PipeSettingsMenu menu = assertInstanceOf(PipeSettingsMenu.class, player.containerMenu);
        // One press of the delivery button puts the depositor in stock mode, and clicking 10
        // cobblestone into slot 0 makes that the stocked quantity.
        assertTrue(menu.clickMenuButton(player, PipeSettingsMenu.DELIVERY));
        menu.setCarried(new ItemStack(Items.COBBLESTONE, 10));
        menu.clicked(0, 0, ContainerInput.PICKUP, player);
        menu.setCarried(ItemStack.EMPTY);
        chests[0].setItem(0, new ItemStack(Items.COBBLESTONE, 40));
        chests[0].setItem(1, new ItemStack(Items.IRON_INGOT, 5));
        StandInLauncher.tick(120);
        // Of the 40 cobblestone, only 10 arrive even after 120 ticks.
        assertEquals(10, count(chests[1], Items.COBBLESTONE));
        // Items without a stocked template are not delivered in stock mode.
        assertEquals(0, count(chests[1], Items.IRON_INGOT));
    }

    @Test
    void sneakUsingAnAttachmentWithAnEmptyHandHandsItBackWithItsSettings() {
        Container[] chests = line(new BlockPos(200, 64, 40), ModItems.ENERGETIC_EXTRACTOR, ModItems.ENERGETIC_DEPOSITOR);
        ItemPipeBlockEntity depositor = (ItemPipeBlockEntity) level.getBlockEntity(new BlockPos(203, 64, 40));
        // Priority is set directly on the east side's settings and a blank filter is fitted, both
        // to be checked once the attachment comes off.
        depositor.settings(Direction.EAST).priority = 7;
        assertTrue(depositor.applyFilter(Direction.EAST, new ItemStack(ModItems.FILTER)));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.setShiftKeyDown(true);
        UseBlockCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND, hit(depositor.getBlockPos(), Direction.EAST));
        assertTrue(depositor.attachment(Direction.EAST).isEmpty());
        ItemStack returned = player.getInventory().getNonEquipmentItems().stream().filter(stack -> stack.is(ModItems.ENERGETIC_DEPOSITOR)).findFirst().orElseThrow();
        // The returned depositor carries its side settings on the stack, so PipeSettings.read
        // recovers priority 7.
        assertEquals(7, PipeSettings.read(returned, level.registryAccess()).priority);
        // The side's filter comes off with it, dropped at the pipe.
        assertTrue(depositor.filter(Direction.EAST).isEmpty());
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, new AABB(depositor.getBlockPos()).inflate(1)).stream().anyMatch(drop -> drop.getItem().is(ModItems.FILTER)));
        chests[0].setItem(0, new ItemStack(Items.COBBLESTONE, 4));
        StandInLauncher.tick(40);
        // With the depositor gone nothing can receive, so the 4 cobblestone stay put.
        assertEquals(4, count(chests[0], Items.COBBLESTONE));
    }

    /** Chest, extracting pipe, then two depositing pipes into a near chest (north) and a far chest (east). */
    private Container[] fork(BlockPos start) {
        // The near chest sits north of the second pipe and the far chest at the end of the line;
        // the depositor on the pipe after the extractor faces north into the near chest, and the
        // one after that faces east into the far chest.
        Container from = chest(start), near = chest(start.relative(Direction.EAST, 2).north()), far = chest(start.relative(Direction.EAST, 4));
        fit(pipe(start.east()), Direction.WEST, ModItems.ENERGETIC_EXTRACTOR);
        fit(pipe(start.relative(Direction.EAST, 2)), Direction.NORTH, ModItems.ENERGETIC_DEPOSITOR);
        fit(pipe(start.relative(Direction.EAST, 3)), Direction.EAST, ModItems.ENERGETIC_DEPOSITOR);
        // Four stacks of 3 give 12 cobblestone to split.
        for (int slot = 0; slot < 4; slot++) from.setItem(slot, new ItemStack(Items.COBBLESTONE, 3));
        return new Container[] {near, far};
    }

    private PipeSettingsMenu settingsMenu(BlockPos pipe, Direction side) {
        // Stands above the pipe with an empty hand so that the use opens the settings of the
        // attachment on the given side.
        player.snapTo(Vec3.atCenterOf(pipe.above()));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        UseBlockCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND, hit(pipe, side));
        return assertInstanceOf(PipeSettingsMenu.class, player.containerMenu);
    }

    @Test
    void itemsGoToTheNearestDepositorUnlessAFartherOneHasAHigherPriority() {
        Container[] plain = fork(new BlockPos(200, 64, 50));
        StandInLauncher.tick(100);
        // With equal settings the nearer depositor takes all 12.
        assertEquals(List.of(12, 0), List.of(count(plain[0], Items.COBBLESTONE), count(plain[1], Items.COBBLESTONE)));
        Container[] chests = fork(new BlockPos(200, 64, 60));
        // A single priority press on the far depositor is enough for it to take all 12 in a
        // second, identical fork.
        assertTrue(settingsMenu(new BlockPos(203, 64, 60), Direction.EAST).clickMenuButton(player, PipeSettingsMenu.PRIORITY));
        StandInLauncher.tick(100);
        assertEquals(List.of(0, 12), List.of(count(chests[0], Items.COBBLESTONE), count(chests[1], Items.COBBLESTONE)));
    }

    @Test
    void aRoundRobinExtractorTakesTurnsBetweenEqualDepositors() {
        Container[] chests = fork(new BlockPos(200, 64, 70));
        // The distribution button is pressed on the extractor's west side; round robin then
        // alternates the 12 items between the two depositors, 6 each.
        assertTrue(settingsMenu(new BlockPos(201, 64, 70), Direction.WEST).clickMenuButton(player, PipeSettingsMenu.DISTRIBUTION));
        StandInLauncher.tick(100);
        assertEquals(List.of(6, 6), List.of(count(chests[0], Items.COBBLESTONE), count(chests[1], Items.COBBLESTONE)));
    }

    // --- wireless pipe links ---

    @Test
    void aWirelessLinkMountedOnASendingPipeCarriesItemsToItsDistantTargetPipe() {
        BlockPos start = new BlockPos(300, 64, 0), far = new BlockPos(300, 64, 40);
        Container from = chest(start), to = chest(far.east());
        fit(pipe(start.east()), Direction.WEST, ModItems.ENERGETIC_EXTRACTOR);
        fit(pipe(far), Direction.EAST, ModItems.DEPOSITOR);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WIRELESS_PIPE_LINK));
        player.setShiftKeyDown(true);
        // The target pipe is chosen first with a sneaking use; the second use mounts the link on
        // the sending pipe next to the source chest and takes it from the hand.
        assertEquals(InteractionResult.SUCCESS, useItemOn(far, Direction.UP));
        assertEquals(InteractionResult.SUCCESS, useItemOn(start.east(), Direction.UP));
        assertTrue(player.getMainHandItem().isEmpty());
        from.setItem(0, new ItemStack(Items.COBBLESTONE, 10));
        // The two pipes are 40 blocks apart with nothing between them, so every item that arrives
        // travelled over the link.
        StandInLauncher.tick(80);
        assertEquals(10, count(to, Items.COBBLESTONE));
    }

    @Test
    void aWirelessLinkIsNotMountedOnItsOwnTargetNorBeyondItsRange() {
        BlockPos target = new BlockPos(320, 64, 0), near = new BlockPos(320, 64, 5), far = new BlockPos(1400, 64, 0);
        pipe(target); pipe(near); pipe(far);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WIRELESS_PIPE_LINK));
        player.setShiftKeyDown(true);
        // This first use picks the target pipe; both refusals come before the successful mount
        // because mounting empties the hand, as the previous test shows.
        useItemOn(target, Direction.UP);
        assertEquals(InteractionResult.FAIL, useItemOn(target, Direction.DOWN));
        // The far pipe is 1080 blocks along x from the target, beyond the link's range, while near
        // is only 5 blocks away.
        assertEquals(InteractionResult.FAIL, useItemOn(far, Direction.UP));
        assertEquals(InteractionResult.SUCCESS, useItemOn(near, Direction.UP));
    }

    // --- combined storage access ---

    private EnergeticCraftingTable.Menu openTable(BlockPos pos, Block table) {
        level.setBlock(pos, table.defaultBlockState(), 3);
        // Facing north, so the table scans south, west, east, north, down, up in that order.
        player.snapTo(Vec3.atCenterOf(pos.relative(Direction.SOUTH, 2)), 180, 0);
        level.getBlockState(pos).useWithoutItem(level, player, hit(pos, Direction.UP));
        StandInLauncher.tick(1);
        return assertInstanceOf(EnergeticCraftingTable.Menu.class, player.containerMenu);
    }

    @Test
    void aCraftingTableSeesItsNeighbourChestsAsOneStorageAndHandsOutAStack() {
        BlockPos table = new BlockPos(400, 64, 0);
        chest(table.west()).setItem(0, new ItemStack(Items.IRON_INGOT, 10));
        chest(table.east()).setItem(4, new ItemStack(Items.IRON_INGOT, 5));
        EnergeticCraftingTable.Menu menu = openTable(table, ModBlocks.ENERGETIC_CRAFTING_TABLE);
        // The two chests' ingots merge into one catalogue entry: 10 + 5 = 15.
        assertEquals(List.of(new StorageAccess.Entry(ItemVariant.of(new ItemStack(Items.IRON_INGOT)), 15, 15)), menu.catalogue());
        // WITHDRAW_STACK arrives as a client payload naming the menu by containerId; since 15 fit
        // in one stack, both chests are drained and the catalogue empties.
        ServerPlayNetworking.receive(player, new CombinedStorageNetworking.Action(menu.containerId,
                ItemVariant.of(new ItemStack(Items.IRON_INGOT)), CombinedStorageNetworking.Action.WITHDRAW_STACK));
        assertEquals(15, player.getInventory().countItem(Items.IRON_INGOT));
        assertTrue(menu.catalogue().isEmpty());
    }

    @Test
    void clickingAnEntryInTheTablesGridPicksUpItsStackOrShiftMovesIt() {
        BlockPos table = new BlockPos(405, 64, 0);
        chest(table.west()).setItem(0, new ItemStack(Items.IRON_INGOT, 10));
        EnergeticCraftingTable.Menu menu = openTable(table, ModBlocks.ENERGETIC_CRAFTING_TABLE);
        EnergeticCraftingScreen screen = assertInstanceOf(EnergeticCraftingScreen.class, game.client().gui.screen());
        // The point clicked, where the test expects the iron entry: x = (427 - 328) / 2 + 180 = 49
        // + 180 = 229 with integer division, y = (240 - 190) / 2 + 45 = 25 + 45 = 70.
        MouseButtonEvent leftClick = new MouseButtonEvent((427 - 328) / 2 + 180, (240 - 190) / 2 + 45, new MouseButtonInfo(0, 0));
        screen.mouseClicked(leftClick, false);
        assertEquals(10, menu.getCarried().getCount());
        // Clicking with a carried stack puts it back; a shift-click moves the stack into the inventory.
        screen.mouseClicked(leftClick, false);
        assertTrue(menu.getCarried().isEmpty());
        // Shift is held only around the third click and released afterwards, so the keyboard state
        // does not carry over.
        game.client().keyboardHandler.keyPress(1, new KeyEvent(InputConstants.KEY_LSHIFT, 0, 0));
        screen.mouseClicked(leftClick, false);
        game.client().keyboardHandler.keyPress(0, new KeyEvent(InputConstants.KEY_LSHIFT, 0, 0));
        assertEquals(10, player.getInventory().countItem(Items.IRON_INGOT));
    }

    @Test
    void aTableReachesNoStorageChestAboveItsTier() {
        BlockPos table = new BlockPos(410, 64, 0);
        chest(table.west()).setItem(0, new ItemStack(Items.IRON_INGOT, 3));
        level.setBlock(table.east(), ModBlocks.EMBLAZONED_CHEST.defaultBlockState(), 3);
        ((Container) level.getBlockEntity(table.east())).setItem(0, new ItemStack(Items.GOLD_INGOT, 7));
        EnergeticCraftingTable.Menu menu = openTable(table, ModBlocks.ENERGETIC_CRAFTING_TABLE);
        // The emblazoned chest east of the table is above the energetic table's tier, so only the
        // west chest counts and only iron is listed.
        assertEquals(1, menu.inventories());
        assertEquals(List.of(ItemVariant.of(new ItemStack(Items.IRON_INGOT))), menu.catalogue().stream().map(StorageAccess.Entry::resource).toList());
    }

    @Test
    void theFirstTierTableUsesOnlyTheInventoryInFrontOfIt() {
        BlockPos table = new BlockPos(415, 64, 0);
        chest(table.west()).setItem(0, new ItemStack(Items.GOLD_INGOT, 2));
        chest(table.south()).setItem(0, new ItemStack(Items.IRON_INGOT, 3));
        EnergeticCraftingTable.Menu menu = openTable(table, ModBlocks.INFUSED_CRAFTING_TABLE);
        // The infused table sees only the south chest, which stands between it and the player, so
        // the gold to the west is left out.
        assertEquals(List.of(new StorageAccess.Entry(ItemVariant.of(new ItemStack(Items.IRON_INGOT)), 3, 3)), menu.catalogue());
    }

    @Test
    void depositedItemsJoinTheChestThatAlreadyHoldsThemBeforeAnEarlierEmptyOne() {
        BlockPos table = new BlockPos(420, 64, 0);
        Container first = chest(table.south()), holding = chest(table.north());
        holding.setItem(5, new ItemStack(Items.IRON_INGOT, 1));
        EnergeticCraftingTable.Menu menu = openTable(table, ModBlocks.ENERGETIC_CRAFTING_TABLE);
        menu.setCarried(new ItemStack(Items.IRON_INGOT, 10));
        // LEFT deposits the carried 10 iron; the north chest, which already holds iron, takes them
        // even though the south chest is scanned first, giving 1 + 10 = 11 and leaving the south
        // chest empty.
        ServerPlayNetworking.receive(player, new CombinedStorageNetworking.Action(menu.containerId,
                ItemVariant.of(new ItemStack(Items.IRON_INGOT)), CombinedStorageNetworking.Action.LEFT));
        assertTrue(menu.getCarried().isEmpty());
        assertEquals(11, count(holding, Items.IRON_INGOT));
        assertEquals(0, count(first, Items.IRON_INGOT));
    }
}
