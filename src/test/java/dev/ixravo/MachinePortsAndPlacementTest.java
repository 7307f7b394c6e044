/*
 * Checks machine port settings, feedback printed to the player, blocks placed from items keeping
 * their contents, multi-block breaking and a few client-driven features. Clicks and breaks go
 * through player.gameMode, so they follow the same server path as a real player's actions. The
 * visor and pattern tests drive the client's key mappings and screen instead. The BeforeEach reset
 * runs before every test, so held items, sneaking and open menus cannot carry into the next test.
 */
package dev.ixravo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ixravo.block.TankBlockEntity;
import dev.ixravo.block.XpBankBlockEntity;
import dev.ixravo.configuration.ConfigurationMenu;
import dev.ixravo.item.XpBankItem;
import dev.ixravo.network.NetworkContent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Set;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.impl.launch.StandInLauncher;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket.Action;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MachinePortsAndPlacementTest {
    private final StandInLauncher.Game game = StandInLauncher.boot();
    private final ServerPlayer player = game.player();
    private final ServerLevel level = player.level();

    @BeforeEach
    void standingAndEmptyHanded() {
        player.closeContainer();
        player.setShiftKeyDown(false);
        player.getInventory().clearContent();
    }

    /** The player right-clicks the top of pos with what they hold. */
    private void useOnTop(BlockPos pos) {
        // The hit point sits at the centre of pos's top face with face UP, so items that place
        // blocks put them at pos.above(). The main-hand stack is the one used.
        player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos).add(0, 0.5, 0), Direction.UP, pos, false));
    }

    @Test
    void thePortConfigToolClosesAPumpsNorthSideToFluids() {
        BlockPos pump = new BlockPos(900, 64, 900);
        // The pump's slot 0 takes an XP bank holding 100 points. Tanks go below, north and east of
        // it, with 4000 water in the one below as the source.
        level.setBlock(pump, ModBlocks.PUMP.defaultBlockState(), 3);
        ItemStack bank = new ItemStack(ModItems.XP_BANK);
        XpBankItem.setStoredXp(bank, 100);
        ((Container) level.getBlockEntity(pump)).setItem(0, bank);
        TankBlockEntity source = tank(pump.below()), north = tank(pump.north()), east = tank(pump.east());
        source.insertLiquid(TankBlockEntity.Liquid.WATER, 4000, false);
        player.snapTo(Vec3.atCenterOf(pump.above()));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(NetworkContent.CONFIG_TOOL));
        // Using the config tool on the pump's top opens a ConfigurationMenu for it.
        useOnTop(pump);
        // Fluids are channel 1; the pump faces north, so its north side is local north (ordinal 2).
        assertTrue(assertInstanceOf(ConfigurationMenu.class, player.containerMenu).clickMenuButton(player, 100 + 6 + 2));
        StandInLauncher.tick(20);
        // After 20 ticks the closed north tank is still empty while the east tank holds 1000.
        assertEquals(0, north.liquidAmount());
        assertEquals(1000, east.liquidAmount());
    }

    private TankBlockEntity tank(BlockPos pos) {
        // Relies on the infused tank block bringing a TankBlockEntity, since the cast fails
        // otherwise.
        level.setBlock(pos, ModBlocks.INFUSED_TANK.defaultBlockState(), 3);
        return (TankBlockEntity) level.getBlockEntity(pos);
    }

    @Test
    void theModsAnswerToThePlayerIsPrinted() {
        BlockPos pos = new BlockPos(910, 64, 900);
        level.setBlock(pos, Blocks.COBBLESTONE.defaultBlockState(), 3);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(NetworkContent.CONFIG_TOOL));
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard output is swapped for a buffer with autoflush on. It is put back in finally, so
        // a failing use cannot leave later tests writing into the buffer.
        System.setOut(new PrintStream(printed, true));
        try {
            useOnTop(pos);
        } finally {
            System.setOut(out);
        }
        // Cobblestone has no ports, so the config tool answers with this message, and it reaches
        // the printed output.
        assertTrue(printed.toString().contains("Player] No configurable machine ports here."), printed.toString());
    }

    @Test
    void anXpBankPlacedFromItsItemKeepsItsXp() {
        BlockPos ground = new BlockPos(920, 63, 900);
        level.setBlock(ground, Blocks.COBBLESTONE.defaultBlockState(), 3);
        ItemStack bank = new ItemStack(ModItems.XP_BANK);
        XpBankItem.setStoredXp(bank, 250);
        player.setItemInHand(InteractionHand.MAIN_HAND, bank);
        // The click is made while sneaking. The bank lands on ground.above(), and its block entity
        // holds an item whose stored XP is still 250.
        player.setShiftKeyDown(true);
        useOnTop(ground);
        XpBankBlockEntity placed = (XpBankBlockEntity) level.getBlockEntity(ground.above());
        assertEquals(250, XpBankItem.getStoredXp(placed.bank()));
    }

    @Test
    void breakingTheUpperHalfOfABookShopRemovesTheLowerHalf() {
        BlockPos ground = new BlockPos(930, 63, 900), lower = ground.above();
        level.setBlock(ground, Blocks.COBBLESTONE.defaultBlockState(), 3);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModBlocks.INFUSED_ENCHANTED_BOOK_SHOP));
        useOnTop(ground);
        // Placing on ground puts the lower half at lower and the upper half one block higher.
        assertTrue(level.getBlockState(lower.above()).is(ModBlocks.INFUSED_ENCHANTED_BOOK_SHOP));
        assertTrue(player.gameMode.destroyBlock(lower.above()));
        assertTrue(level.getBlockState(lower).isAir());
    }

    @Test
    void aFilledTankBrokenByThePlayerDropsAnItemThatPlacesItFilled() {
        BlockPos ground = new BlockPos(950, 63, 900), pos = ground.above();
        level.setBlock(ground, Blocks.COBBLESTONE.defaultBlockState(), 3);
        tank(pos);
        // Two lava buckets of 1000 each leave 2000 lava in the tank.
        for (int bucket = 0; bucket < 2; bucket++) {
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.LAVA_BUCKET));
            useOnTop(pos);
        }
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
        assertTrue(player.gameMode.destroyBlock(pos));
        // The dropped tank item is taken from within one block of pos and placed back at the same
        // spot by clicking ground's top.
        ItemEntity drop = level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1)).getFirst();
        player.setItemInHand(InteractionHand.MAIN_HAND, drop.getItem());
        useOnTop(ground);
        TankBlockEntity placed = (TankBlockEntity) level.getBlockEntity(pos);
        assertEquals(TankBlockEntity.Liquid.LAVA, placed.fluid());
        assertEquals(2000, placed.liquidAmount());
    }

    /** The player strikes pos on the given face and breaks it. */
    private void strike(BlockPos pos, Direction face) {
        // Sends start then stop break actions for the same face, so the server sees which face was
        // struck, as it would from a client.
        player.gameMode.handleBlockBreakAction(pos, Action.START_DESTROY_BLOCK, face, 320, 0);
        player.gameMode.handleBlockBreakAction(pos, Action.STOP_DESTROY_BLOCK, face, 320, 0);
    }

    @Test
    void aHammerPaxelBreaksTheThreeByThreeAcrossTheStruckFace() {
        BlockPos centre = new BlockPos(940, 70, 900);
        // Cobblestone fills a 3 x 3 at centre's z and the same 3 x 3 one block south.
        for (BlockPos pos : BlockPos.betweenClosed(centre.offset(-1, -1, 0), centre.offset(1, 1, 1)))
            level.setBlock(pos.immutable(), Blocks.COBBLESTONE.defaultBlockState(), 3);
        // Far away, so only the struck face (not the view) tells the plane.
        player.snapTo(new Vec3(0.5, 64, 0.5));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.INFUSED_ALLOY_HAMMER_PAXEL));
        strike(centre, Direction.NORTH);
        for (BlockPos pos : BlockPos.betweenClosed(centre.offset(-1, -1, 0), centre.offset(1, 1, 0)))
            assertTrue(level.getBlockState(pos).isAir(), pos.toString());
        // Only the layer at centre's z breaks. The block south of centre, behind the struck north
        // face, stays.
        assertTrue(level.getBlockState(centre.south()).is(Blocks.COBBLESTONE));
    }

    @Test
    void veinMiningBreaksTheStruckOresVein() {
        BlockPos origin = new BlockPos(960, 20, 900);
        for (int z = 0; z < 3; z++) level.setBlock(origin.offset(0, 0, z), Blocks.IRON_ORE.defaultBlockState(), 3);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
        // Striking the first of three iron ores while this input is in effect breaks all three.
        ServerPlayNetworking.receive(player, new VeinMining.Input(true, false));
        strike(origin, Direction.NORTH);
        ServerPlayNetworking.receive(player, new VeinMining.Input(false, true));
        for (int z = 0; z < 3; z++) assertTrue(level.getBlockState(origin.offset(0, 0, z)).isAir());
    }

    @Test
    void theVisorsMiningLightGoesAwayOnceTheTorchIsOff() {
        player.teleportTo(level, 950.5, 64, 900.5, Set.of(), 0, 0, true);
        player.setItemSlot(EquipmentSlot.HEAD, ClientHudTest.headpiece(2, "mining_torch"));
        // The toggle key is looked up by its name among the client's key mappings.
        KeyMapping torch = Arrays.stream(game.client().options.keyMappings)
                .filter(k -> k.getName().equals("key.experience_works.visor.mining_torch")).findFirst().orElseThrow();
        BlockPos eye = BlockPos.containing(player.getEyePosition());
        // A press and release toggles the torch. Two ticks later the light block sits in the block
        // holding the player's eye, and a second toggle clears it within ten ticks.
        torch.setDown(true);
        torch.setDown(false);
        StandInLauncher.tick(2);
        assertTrue(level.getBlockState(eye).is(ModBlocks.VISOR_LIGHT));
        torch.setDown(true);
        torch.setDown(false);
        StandInLauncher.tick(10);
        assertTrue(level.getBlockState(eye).isAir());
        player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
    }

    @Test
    void scrollingOverAManualPatternsInputRaisesItsCount() {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.CRAFTING_PATTERN));
        // Using the pattern opens a PatternScreen on the client, and the button labelled Crafting
        // is pressed on it.
        ModItems.CRAFTING_PATTERN.use(level, player, InteractionHand.MAIN_HAND);
        PatternScreen screen = assertInstanceOf(PatternScreen.class, game.client().gui.screen());
        screen.children().stream().filter(child -> child instanceof Button button && button.getMessage().getString().equals("Crafting"))
                .map(Button.class::cast).findFirst().orElseThrow().onPress();
        // Carrying one iron ingot and clicking slot 0 with button 0 places it there. The carried
        // stack is then cleared.
        player.containerMenu.setCarried(new ItemStack(Items.IRON_INGOT));
        player.containerMenu.clicked(0, 0, ContainerInput.PICKUP, player);
        player.containerMenu.setCarried(ItemStack.EMPTY);
        // Input slot 0 sits at (15, 29) in the 188 x 219 panel.
        assertTrue(screen.mouseScrolled((screen.width - 188) / 2 + 20, (screen.height - 219) / 2 + 34, 0, 1));
        assertEquals(2, player.containerMenu.getSlot(0).getItem().getCount());
    }
}
