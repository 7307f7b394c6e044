/*
 * Tests the mod's machines by placing each block, casting its block entity and filling slots
 * directly. It then ticks the game a set number of times before checking slot contents, stored
 * liquids, energy or experience. Most machines are powered by an XP bank item built by bankWith.
 * XP drained from it goes into the machine's xpBuffer, so the tests can account for every point.
 * Tick counts are derived from cycle lengths and work rates, so a change to a machine's speed
 * shows up as a failed count.
 */
package dev.ixravo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ixravo.block.GrindingMachineBlockEntity;
import dev.ixravo.block.ItemCollectorMenu;
import dev.ixravo.block.PhaseTransformerBlockEntity;
import dev.ixravo.block.QuarryBlockEntity;
import dev.ixravo.block.QuarryMenu;
import dev.ixravo.block.TankBlockEntity;
import dev.ixravo.block.XpPowered;
import dev.ixravo.compat.TransferCompatibility;
import dev.ixravo.entity.BlackPhillip;
import dev.ixravo.entity.ModEntities;
import dev.ixravo.item.XpBankItem;
import dev.ixravo.solar.SolarBlockEntity;
import dev.ixravo.solar.SolarContent;
import java.util.List;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageUtil;
import net.fabricmc.loader.impl.launch.StandInLauncher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import org.junit.jupiter.api.Test;

class MachinesTest {
    private final StandInLauncher.Game game = StandInLauncher.boot();
    private final ServerPlayer player = game.player();
    private final ServerLevel level = player.level();

    /**
     * Builds an XP bank item holding exactly xp points, the power source the machines draw from.
     */
    private static ItemStack bankWith(int xp) {
        ItemStack bank = new ItemStack(ModItems.XP_BANK);
        XpBankItem.setStoredXp(bank, xp);
        return bank;
    }

    @Test
    void grindingMachineGrindsRawIronIntoTwoDustPayingXpFromABank() {
        BlockPos pos = new BlockPos(20, 64, 0);
        level.setBlock(pos, ModBlocks.GRINDING_MACHINE.defaultBlockState(), 3);
        GrindingMachineBlockEntity grinder = (GrindingMachineBlockEntity) level.getBlockEntity(pos);
        // Slot 0 is input, slot 1 output and slot 2 the XP source.
        grinder.setItem(0, new ItemStack(Items.RAW_IRON, 3));
        ItemStack bank = bankWith(100);
        grinder.setItem(2, bank);
        // 40 ticks are one grinding cycle, so exactly one raw iron is used and gives two iron
        // dust.
        StandInLauncher.tick(40);
        assertEquals(2, grinder.getItem(0).getCount());
        assertTrue(grinder.getItem(1).is(ModItems.IRON_DUST), grinder.getItem(1).toString());
        assertEquals(2, grinder.getItem(1).getCount());
        // The bank was drained 4 points a tick into the buffer; one point paid the cycle.
        assertEquals(100, XpBankItem.getStoredXp(bank) + grinder.xpBuffer().points() + 1);
    }

    @Test
    void grinderWaitsWhileItsOutputCannotTakeTheWholeResult() {
        BlockPos pos = new BlockPos(20, 64, 6);
        level.setBlock(pos, ModBlocks.GRINDING_MACHINE.defaultBlockState(), 3);
        GrindingMachineBlockEntity grinder = (GrindingMachineBlockEntity) level.getBlockEntity(pos);
        grinder.setItem(2, bankWith(100));
        // Raw iron gives 2 dust, which does not fit on 63.
        grinder.setItem(0, new ItemStack(Items.RAW_IRON));
        grinder.setItem(1, new ItemStack(ModItems.IRON_DUST, 63));
        StandInLauncher.tick(40);
        // After a full cycle neither the raw iron nor the 63 dust has changed, because the result
        // must fit whole.
        assertEquals(1, grinder.getItem(0).getCount());
        assertEquals(63, grinder.getItem(1).getCount());
        // An ingot gives 1 dust, which fits exactly.
        grinder.setItem(0, new ItemStack(Items.IRON_INGOT));
        StandInLauncher.tick(40);
        assertTrue(grinder.getItem(0).isEmpty());
        assertEquals(64, grinder.getItem(1).getCount());
        // Another item in the output blocks too.
        grinder.setItem(0, new ItemStack(Items.RAW_GOLD));
        grinder.setItem(1, new ItemStack(ModItems.IRON_DUST));
        StandInLauncher.tick(40);
        assertEquals(1, grinder.getItem(0).getCount());
    }

    @Test
    void grinderKeepsItsCycleWhenTheSameInputIsToppedUpButRestartsForAnother() {
        BlockPos pos = new BlockPos(20, 64, 12);
        level.setBlock(pos, ModBlocks.GRINDING_MACHINE.defaultBlockState(), 3);
        GrindingMachineBlockEntity grinder = (GrindingMachineBlockEntity) level.getBlockEntity(pos);
        grinder.setItem(2, bankWith(100));
        grinder.setItem(0, new ItemStack(Items.RAW_IRON));
        StandInLauncher.tick(20);
        // Replacing one raw iron with five of the same item 20 ticks in keeps the progress. After
        // 20 more, 40 in total, one is used and 4 remain.
        grinder.setItem(0, new ItemStack(Items.RAW_IRON, 5));
        StandInLauncher.tick(20);
        assertEquals(4, grinder.getItem(0).getCount());
        // These 20 ticks start work on the next raw iron.
        StandInLauncher.tick(20);
        // An ingot (also iron dust, so the output takes it) starts a fresh 40-tick cycle.
        grinder.setItem(0, new ItemStack(Items.IRON_INGOT));
        // The ingot restarts the count at zero: 20 ticks later it is still there, and only after
        // 40 is it gone.
        StandInLauncher.tick(20);
        assertEquals(1, grinder.getItem(0).getCount());
        StandInLauncher.tick(20);
        assertTrue(grinder.getItem(0).isEmpty());
    }

    /** The data pack's smelting recipe: raw iron to an iron ingot in 20 ticks. */
    private void smeltRawIron() {
        // The single recipe is keyed as minecraft:iron_ingot in the recipe registry, gives 0.7
        // experience and cooks for 20 ticks.
        game.server().getRecipeManager().replaceRecipes(List.of(new RecipeHolder<>(
                ResourceKey.create(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("recipe")),
                        Identifier.withDefaultNamespace("iron_ingot")),
                new SmeltingRecipe(Ingredient.of(Items.RAW_IRON), new ItemStackTemplate(Items.IRON_INGOT), 0.7F, 20))));
    }

    @Test
    void infusedFurnaceSmeltsWithXpInsteadOfFuel() {
        smeltRawIron();
        BlockPos pos = new BlockPos(28, 64, 0);
        level.setBlock(pos, ModBlocks.INFUSED_FURNACE.defaultBlockState(), 3);
        AbstractFurnaceBlockEntity furnace = (AbstractFurnaceBlockEntity) level.getBlockEntity(pos);
        furnace.setItem(0, new ItemStack(Items.RAW_IRON, 2));
        // Slot 0 is input, slot 1 the XP source and slot 2 output.
        StandInLauncher.tick(10);
        // Without XP the lane does not work.
        assertTrue(furnace.getItem(2).isEmpty());
        furnace.setItem(1, bankWith(10));
        // Cooking time 20 needs 200 work at 10 per tick.
        StandInLauncher.tick(20);
        // The 20 ticks just suffice, so one raw iron is smelted and the second waits.
        assertTrue(furnace.getItem(2).is(Items.IRON_INGOT), furnace.getItem(2).toString());
        assertEquals(1, furnace.getItem(0).getCount());
    }

    @Test
    void energeticFurnaceRunsTwoLanesAtOnceFasterThanTheInfusedOne() {
        smeltRawIron();
        BlockPos pos = new BlockPos(28, 64, 6);
        level.setBlock(pos, ModBlocks.ENERGETIC_FURNACE.defaultBlockState(), 3);
        AbstractFurnaceBlockEntity furnace = (AbstractFurnaceBlockEntity) level.getBlockEntity(pos);
        // Lane 0 uses slots 0 and 2, lane 1 slots 3 and 4; slot 1 holds the XP source.
        furnace.setItem(0, new ItemStack(Items.RAW_IRON));
        furnace.setItem(3, new ItemStack(Items.RAW_IRON));
        furnace.setItem(1, bankWith(2));
        // 200 work at 16 a tick takes 13 ticks.
        StandInLauncher.tick(12);
        // At 12 ticks the lanes have 192 of the 200 work, so both outputs are still empty. The
        // 13th tick completes both together.
        assertTrue(furnace.getItem(2).isEmpty() && furnace.getItem(4).isEmpty());
        StandInLauncher.tick(1);
        assertTrue(furnace.getItem(2).is(Items.IRON_INGOT) && furnace.getItem(4).is(Items.IRON_INGOT));
        assertTrue(furnace.getItem(0).isEmpty() && furnace.getItem(3).isEmpty());
        // With a bank of only 2 points, the buffer stands at 0 once both lanes finish.
        assertEquals(0, ((XpPowered) furnace).xpBuffer().points());
    }

    @Test
    void quarryMinesTheTargetBlockInFrontIntoTheChestBehind() {
        // The quarry mines the block on its north side and puts the result in the chest on its
        // south side.
        BlockPos pos = player.blockPosition().offset(0, 0, 2);
        level.setBlock(pos, ModBlocks.QUARRY.defaultBlockState(), 3);
        level.setBlock(pos.south(), Blocks.CHEST.defaultBlockState(), 3);
        level.setBlock(pos.north(), Blocks.COBBLESTONE.defaultBlockState(), 3);
        QuarryBlockEntity quarry = (QuarryBlockEntity) level.getBlockEntity(pos);
        quarry.setItem(0, bankWith(10));
        // Slot 0 holds the XP bank, slot 1 the pickaxe the quarry mines with, and slot 2 a
        // cobblestone sample naming the target block.
        quarry.setItem(1, new ItemStack(Items.IRON_PICKAXE));
        quarry.setItem(2, new ItemStack(Items.COBBLESTONE));
        player.openMenu(quarry);
        // The quarry is started by pressing its menu's TOGGLE button through the opened menu.
        assertTrue(player.containerMenu.clickMenuButton(player, QuarryMenu.TOGGLE));
        StandInLauncher.tick(2);
        assertTrue(level.getBlockState(pos.north()).isAir());
        assertTrue(((Container) level.getBlockEntity(pos.south())).getItem(0).is(Items.COBBLESTONE));
        // Two ticks later the cobblestone is mined into the chest's first slot, and the pickaxe
        // has taken one point of damage.
        assertEquals(1, quarry.getItem(1).getDamageValue());
    }

    @Test
    void phaseTransformerMeltsCobblestoneToLavaAndSetsItBackAsStone() {
        BlockPos pos = player.blockPosition().offset(-2, 0, 0);
        level.setBlock(pos, ModBlocks.PHASE_TRANSFORMER.defaultBlockState(), 3);
        PhaseTransformerBlockEntity transformer = (PhaseTransformerBlockEntity) level.getBlockEntity(pos);
        transformer.setItem(0, new ItemStack(Items.COBBLESTONE, 2));
        player.openMenu(transformer);
        // Button 0 of the open menu starts melting, and one cycle turns one cobblestone into 1000
        // lava.
        assertTrue(player.containerMenu.clickMenuButton(player, 0));
        StandInLauncher.tick(PhaseTransformerBlockEntity.CYCLE_TICKS);
        assertEquals(TankBlockEntity.Liquid.LAVA, transformer.liquidType());
        assertEquals(1000, transformer.liquidAmount());
        assertEquals(1, transformer.getItem(0).getCount());
        // Clicking button 0 again switches to solidifying. One more cycle sets the 1000 lava back
        // as one stone in output slot 1, leaving no liquid.
        assertTrue(player.containerMenu.clickMenuButton(player, 0));
        StandInLauncher.tick(PhaseTransformerBlockEntity.CYCLE_TICKS);
        assertTrue(transformer.getItem(1).is(Items.STONE), transformer.getItem(1).toString());
        assertEquals(TankBlockEntity.Liquid.EMPTY, transformer.liquidType());
        player.closeContainer();
    }

    @Test
    void aLiquefyingPhaseTransformersLavaReachesATankWhole() {
        BlockPos pos = new BlockPos(32, 64, 12);
        level.setBlock(pos, ModBlocks.PHASE_TRANSFORMER.defaultBlockState(), 3);
        level.setBlock(pos.east(), ModBlocks.INFUSED_TANK.defaultBlockState(), 3);
        PhaseTransformerBlockEntity transformer = (PhaseTransformerBlockEntity) level.getBlockEntity(pos);
        transformer.setItem(0, new ItemStack(Items.COBBLESTONE, 3));
        // toggle() starts the transformer without a menu, and three cycles melt all three
        // cobblestone into 3000 lava.
        transformer.toggle();
        StandInLauncher.tick(3 * PhaseTransformerBlockEntity.CYCLE_TICKS);
        assertEquals(3000, transformer.liquidAmount());
        // Move offers the transformer's east side to the tank's west side with no fluid filter and
        // no amount limit. It passes no outer transaction, so it commits on its own.
        long moved = StorageUtil.move(FluidStorage.SIDED.find(level, pos, Direction.EAST),
                FluidStorage.SIDED.find(level, pos.east(), Direction.WEST), fluid -> true, Long.MAX_VALUE, null);
        // Amounts in the transfer API are in its own units, so 3000 mB moved equals 3000 *
        // UNITS_PER_MB. All of it arrives in one call, leaving the transformer empty.
        assertEquals(3000 * TransferCompatibility.UNITS_PER_MB, moved);
        assertEquals(0, transformer.liquidAmount());
        TankBlockEntity tank = (TankBlockEntity) level.getBlockEntity(pos.east());
        assertEquals(TankBlockEntity.Liquid.LAVA, tank.liquidType());
        assertEquals(3000, tank.liquidAmount());
    }

    @Test
    void itemCollectorPutsDropsInFrontIntoTheChestBehindPayingEnderPearlFuel() {
        BlockPos pos = new BlockPos(36, 64, 0);
        level.setBlock(pos, ModBlocks.ITEM_COLLECTOR.defaultBlockState(), 3);
        level.setBlock(pos.south(), Blocks.CHEST.defaultBlockState(), 3);
        // The drop sits 1.5 blocks north of the block's north edge, inside the second block in
        // front of the collector, within the default length of 3.
        ItemEntity drop = new ItemEntity(level, pos.getX() + 0.5, pos.getY(), pos.getZ() - 1.5, new ItemStack(Items.COBBLESTONE, 5));
        level.addFreshEntity(drop);
        Container collector = (Container) level.getBlockEntity(pos);
        StandInLauncher.tick(8);
        // Without fuel nothing is collected.
        assertTrue(drop.isAlive());
        // 40 pearls: only 32 whole pearls (64 energy each) fit the 2048 tank, 8 stay in the slot.
        collector.setItem(0, new ItemStack(Items.ENDER_PEARL, 40));
        StandInLauncher.tick(8);
        assertTrue(drop.isRemoved());
        Container chest = (Container) level.getBlockEntity(pos.south());
        assertTrue(chest.getItem(0).is(Items.COBBLESTONE) && chest.getItem(0).getCount() == 5, chest.getItem(0).toString());
        assertEquals(8, collector.getItem(0).getCount());
    }

    @Test
    void itemCollectorReachesFartherOnceItsLengthIsRaisedAndTheLengthWrapsAround() {
        BlockPos pos = player.blockPosition().offset(-4, 0, 6);
        level.setBlock(pos, ModBlocks.ITEM_COLLECTOR.defaultBlockState(), 3);
        level.setBlock(pos.south(), Blocks.CHEST.defaultBlockState(), 3);
        ((Container) level.getBlockEntity(pos)).setItem(0, new ItemStack(Items.ENDER_PEARL));
        // Five blocks in front: beyond the default length of 3.
        ItemEntity drop = new ItemEntity(level, pos.getX() + 0.5, pos.getY(), pos.getZ() - 4.5, new ItemStack(Items.COBBLESTONE, 5));
        level.addFreshEntity(drop);
        // The menu is opened so its buttons and settings can be used. LENGTH serves both as the
        // button id that raises the length and as the setting index.
        player.openMenu((MenuProvider) level.getBlockEntity(pos));
        ItemCollectorMenu menu = (ItemCollectorMenu) player.containerMenu;
        StandInLauncher.tick(8);
        assertTrue(drop.isAlive());
        // One click raises the length from 3 to 5, which reaches the drop.
        assertTrue(menu.clickMenuButton(player, ItemCollectorMenu.LENGTH));
        StandInLauncher.tick(8);
        assertTrue(drop.isRemoved());
        // One pearl is 64 energy; five items cost five.
        assertEquals(59, menu.setting(ItemCollectorMenu.ENERGY));
        // Stepping down from 5 reaches 3, then wraps to 33.
        menu.clickMenuButton(player, 8);
        menu.clickMenuButton(player, 8);
        assertEquals(33, menu.setting(ItemCollectorMenu.LENGTH));
        player.closeContainer();
    }

    @Test
    void tankTakesAWaterBucketAndFillsAnEmptyBucketBack() {
        BlockPos pos = new BlockPos(24, 64, 0);
        level.setBlock(pos, ModBlocks.INFUSED_TANK.defaultBlockState(), 3);
        TankBlockEntity tank = (TankBlockEntity) level.getBlockEntity(pos);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WATER_BUCKET));
        // A water bucket empties 1000 into the tank and leaves an empty bucket in the hand. The
        // second exchange with that bucket takes the 1000 back.
        assertTrue(tank.exchange(player, InteractionHand.MAIN_HAND));
        assertEquals(1000, tank.liquidAmount());
        assertEquals(TankBlockEntity.Liquid.WATER, tank.liquidType());
        assertTrue(player.getMainHandItem().is(Items.BUCKET));
        assertTrue(tank.exchange(player, InteractionHand.MAIN_HAND));
        assertEquals(0, tank.liquidAmount());
        assertTrue(player.getMainHandItem().is(Items.WATER_BUCKET));
    }

    @Test
    void tankRefusesToMixLiquidsAndABucketWhenFull() {
        BlockPos pos = new BlockPos(24, 64, 6);
        level.setBlock(pos, ModBlocks.INFUSED_TANK.defaultBlockState(), 3);
        TankBlockEntity tank = (TankBlockEntity) level.getBlockEntity(pos);
        for (int i = 0; i < 8; i++) {
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WATER_BUCKET));
            assertTrue(tank.exchange(player, InteractionHand.MAIN_HAND));
        }
        // Eight buckets fill an infused tank.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WATER_BUCKET));
        assertFalse(tank.exchange(player, InteractionHand.MAIN_HAND));
        assertEquals(8000, tank.liquidAmount());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.LAVA_BUCKET));
        // Lava is refused by a water tank, and the player keeps the full lava bucket.
        assertFalse(tank.exchange(player, InteractionHand.MAIN_HAND));
        assertTrue(player.getMainHandItem().is(Items.LAVA_BUCKET));
        assertEquals(TankBlockEntity.Liquid.WATER, tank.liquidType());
    }

    @Test
    void batteryMovesOnlyWhatTheOtherBatteryStillHasRoomFor() {
        BlockPos pos = new BlockPos(40, 64, 0);
        level.setBlock(pos, SolarContent.BATTERY.defaultBlockState(), 3);
        level.setBlock(pos.east(), SolarContent.BATTERY.defaultBlockState(), 3);
        SolarBlockEntity from = (SolarBlockEntity) level.getBlockEntity(pos);
        SolarBlockEntity to = (SolarBlockEntity) level.getBlockEntity(pos.east());
        // from starts at 1000, and 300 fit into the empty battery, leaving 700.
        from.restoreElectricity(1000);
        assertEquals(300, from.transferElectricityTo(to, 300));
        assertEquals(700, from.electricity());
        // This leaves to with room for exactly 100 more.
        to.restoreElectricity(to.electricCapacity() - 100);
        // Only the 100 that fit leave the source: nothing is lost.
        assertEquals(100, from.transferElectricityTo(to, 500));
        assertEquals(600, from.electricity());
        // Transferring a battery to itself moves nothing and leaves its charge at 600.
        assertEquals(0, from.transferElectricityTo(from, 500));
        assertEquals(600, from.electricity());
    }

    @Test
    void chunkLoaderHoldsItsChunkWhilePaidAndSharedHoldersReleaseOnlyWithTheLast() {
        // Both loaders are in chunk 12, 12, since block x 200 and 201 both fall in 192 to 207.
        BlockPos first = new BlockPos(200, 64, 200), second = first.east();
        for (BlockPos pos : List.of(first, second)) {
            level.setBlock(pos, ModBlocks.CHUNK_LOADER.defaultBlockState(), 3);
            ((Container) level.getBlockEntity(pos)).setItem(0, bankWith(5));
        }
        StandInLauncher.tick(2);
        assertTrue(level.getChunkSource().hasActiveTickets());
        // Both loaders cover the same chunk with the same radius: removing one keeps the hold.
        level.removeBlock(first, false);
        assertTrue(level.getChunkSource().hasActiveTickets());
        level.removeBlock(second, false);
        assertFalse(level.getChunkSource().hasActiveTickets());
    }

    @Test
    void lifeDrainBeaconHurtsANearbyMonsterAndStoresTheHealthAsXp() {
        BlockPos pos = new BlockPos(-40, 64, 0);
        level.setBlock(pos, ModBlocks.LIFE_DRAIN_BEACON.defaultBlockState(), 3);
        // The mob stands 3 blocks east of the beacon's centre.
        BlackPhillip mob = new BlackPhillip(ModEntities.BLACK_PHILLIP, level);
        mob.setPos(pos.getX() + 3.5, pos.getY(), pos.getZ() + 0.5);
        level.addFreshEntity(mob);
        float before = mob.getHealth();
        StandInLauncher.tick(40);
        // Forty ticks take 2 health from the mob and put 2 points into the beacon's XP buffer, one
        // point per health point.
        assertEquals(before - 2, mob.getHealth());
        assertEquals(2, ((XpPowered) level.getBlockEntity(pos)).xpBuffer().points());
        mob.discard();
    }
}
