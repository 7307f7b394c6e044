/*
 * Tests the mod's client features on a booted game. Keys are pressed by setting their mappings
 * down and up and then ticking. The HUD and screens are drawn into a 427 by 240
 * GuiGraphicsExtractor whose collected texts are checked, and mouse clicks go straight to the
 * screens. Many tests press a key on the client and check the result on the server player, so both
 * players are used. The after-each hook removes the headpiece and closes screens. Tests that
 * change hands, inventory slots or blocks put them back themselves, because later tests may run in
 * the same game.
 */
package dev.ixravo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ixravo.block.ItemCollectorMenu;
import dev.ixravo.entity.BlackPhillip;
import dev.ixravo.entity.ModEntities;
import dev.ixravo.item.Cybernetics;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.impl.launch.StandInLauncher;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ClientHudTest {
    private final StandInLauncher.Game game = StandInLauncher.boot();
    private final Minecraft client = game.client();

    @AfterEach
    void takeOffTheHeadpieceAndCloseScreens() {
        client.player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        client.gui.setScreen(null);
    }

    /**
     * Reads Cybernetics.PIECES at index (tier - 1) * 4, which is 0 for tier 1 and 4 for tier 2,
     * then switches the named module on.
     */
    static ItemStack headpiece(int tier, String module) {
        ItemStack stack = new ItemStack(Cybernetics.PIECES.get((tier - 1) * 4).item());
        Cybernetics.set(stack, module, true);
        return stack;
    }

    private KeyMapping key(String name) {
        // Looks a mapping up by its translation key name and throws if none matches, so a renamed
        // key fails the test here.
        return Arrays.stream(client.options.keyMappings).filter(k -> k.getName().equals(name)).findFirst().orElseThrow();
    }

    private void press(String name) {
        // Setting the key down and then up before the tick still leaves one pending click, which
        // the tick then handles.
        KeyMapping key = key(name);
        key.setDown(true);
        key.setDown(false);
        StandInLauncher.tick(1);
    }

    private static List<String> hud() {
        // A fresh extractor on each call, so texts from an earlier frame never carry over.
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(427, 240);
        HudElementRegistry.extract(graphics, DeltaTracker.ONE);
        return graphics.texts;
    }

    private static void click(Screen screen, double x, double y, int button) {
        // The false flag marks a single click, not a double click.
        screen.mouseClicked(new MouseButtonEvent(x, y, new MouseButtonInfo(button, 0)), false);
    }

    @Test
    void theMinimapShowsOnlyWithTheMapImplantAtLevelTwo() {
        // Placed far away so that no blocks set by other tests show on the map.
        client.player.setPos(-1000.5, 80, -1000.5);
        client.player.setItemSlot(EquipmentSlot.HEAD, headpiece(1, "map"));
        StandInLauncher.tick(1);
        // At tier 1 the map module draws no N marker.
        assertFalse(hud().contains("N"));
        client.player.setItemSlot(EquipmentSlot.HEAD, headpiece(2, "map"));
        StandInLauncher.tick(1);
        // At tier 2 the marker appears; the list of texts becomes the failure message.
        assertTrue(hud().contains("N"), hud().toString());
    }

    @Test
    void theWorldMapShowsASampledColumnAndAWaypointAddedInTheEditor() {
        // A 4 by 5 cobblestone floor at y 70, covering x 998 to 1001 and z 997 to 1001, with the
        // player at y 71 above it, so every sampled column has a known top block.
        for (int x = 998; x <= 1001; x++)
            for (int z = 997; z <= 1001; z++)
                game.server().overworld().setBlock(new BlockPos(x, 70, z), Blocks.COBBLESTONE.defaultBlockState(), 3);
        client.player.setPos(1000, 71, 1000);
        client.player.setItemSlot(EquipmentSlot.HEAD, headpiece(2, "map"));
        StandInLauncher.tick(2);
        // The map folder may be kept from an earlier run: start without its waypoints.
        MapWaypoints saved = MinimapHud.currentWaypoints();
        saved.markers().forEach(saved::remove);
        press("key.experience_works.minimap.open");
        WorldMapScreen map = assertInstanceOf(WorldMapScreen.class, client.gui.screen());
        MapArchive.flush();
        // The map area's centre pixel column is 213.5, its centre row 148, at 2 blocks per pixel.
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(427, 240);
        // Pixel 213 is half a pixel left of the centre column and row 147 is one row up, so at 2
        // blocks per pixel they land 1 block west and 2 north of x 1000, z 1000, at x 999, z 998.
        map.extractRenderState(graphics, 213, 147, 0);
        assertTrue(graphics.texts.contains("X 999  Y 70  Z 998"), graphics.texts.toString());

        // A right click opens the waypoint editor, whose first child is the name box holding the
        // default name.
        click(map, 213, 147, 1);
        WaypointEditorScreen editor = assertInstanceOf(WaypointEditorScreen.class, client.gui.screen());
        String name = ((net.minecraft.client.gui.components.EditBox) editor.children().getFirst()).getValue();
        // Clicks 4 pixels inside the left edge of the row 30 below the centre, which saves the
        // waypoint and returns to the same map screen, as the next assert checks.
        click(editor, 427 / 2 - 95 + 4, 240 / 2 + 30, 0);
        assertSame(map, client.gui.screen());
        graphics = new GuiGraphicsExtractor(427, 240);
        map.extractRenderState(graphics, 213, 147, 0);
        // The new waypoint's name now appears among the drawn texts.
        assertTrue(graphics.texts.contains(name), graphics.texts.toString());
    }

    @Test
    void theExplorersCompassPickerSendsTheChosenBiomeAndTheSearchFindsIt() {
        ServerPlayer player = game.player();
        ItemStack compass = new ItemStack(ModItems.EXPLORERS_COMPASS);
        player.setItemInHand(InteractionHand.MAIN_HAND, compass);
        // Using the compass on the server opens the picker on the client.
        compass.getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
        ExplorersCompassScreen picker = assertInstanceOf(ExplorersCompassScreen.class, client.gui.screen());
        // The label of the first button is the biome that gets picked.
        String biome = ((net.minecraft.client.gui.components.Button) picker.children().getFirst()).getMessage().getString();
        // Clicks at (118, 31), 5 pixels inside the corner of the first button; the picker closes
        // once a biome is chosen.
        click(picker, 427 / 2 - 100 + 5, 240 / 2 - 6 - 88 + 5, 0);
        assertNull(client.gui.screen());
        // The search runs on a time budget per tick, so a busy machine may take a few ticks.
        for (int i = 0; i < 200 && compass.get(DataComponents.LODESTONE_TRACKER) == null; i++) StandInLauncher.tick(1);
        assertNotNull(compass.get(DataComponents.LODESTONE_TRACKER));
        // The chosen biome is stored under ExplorerBiome in the compass's custom data.
        assertEquals(biome, compass.get(DataComponents.CUSTOM_DATA).copyTag().getStringOr("ExplorerBiome", ""));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }

    @Test
    void theXpBankKeyTogglesTheHeldBankButNotWhileAScreenIsOpen() {
        ServerPlayer player = game.player();
        ItemStack bank = new ItemStack(ModItems.ENERGETIC_XP_BANK);
        player.setItemInHand(InteractionHand.MAIN_HAND, bank);
        press("key.experience_works.xp_bank.configure");
        // One press sets TargetLevel to 1; a read of -1 would mean the tag was never written.
        assertEquals(1, bank.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getIntOr("TargetLevel", -1));
        // A press while a screen is open is dropped, and does not fire once the screen closes.
        client.gui.setScreen(new Screen(Component.literal("other")) {});
        press("key.experience_works.xp_bank.configure");
        client.gui.setScreen(null);
        StandInLauncher.tick(1);
        assertEquals(1, bank.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getIntOr("TargetLevel", -1));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }

    @Test
    void theRemoteKeyOpensTheRemoteCraftingTableFromTheInventory() {
        ServerPlayer player = game.player();
        // Put in inventory slot 7, not the hand, so the key has to find the table in the
        // inventory.
        player.getInventory().setItem(7, new ItemStack(ModItems.REMOTE_CRAFTING_TABLE));
        press("key.experience_works.open_remote");
        // Any menu other than the inventory menu shows that the remote table opened.
        assertNotEquals(player.inventoryMenu, player.containerMenu);
        player.closeContainer();
        player.getInventory().setItem(7, ItemStack.EMPTY);
    }

    @Test
    void theVeinMatchingKeyTellsTheServerEachModeChange() {
        press("key.experience_works.vein_matching");
        // After the press the server's mode equals the client flag, so the change reached the
        // server.
        assertEquals(VeinMining.clientFuzzy, VeinMining.fuzzy(game.player()));
        boolean first = VeinMining.clientFuzzy;
        press("key.experience_works.vein_matching");
        // A second press flips the mode, and the server follows it.
        assertEquals(!first, VeinMining.fuzzy(game.player()));
    }

    @Test
    void tappingTheWandKeyOpensItsSettingsButAScrollWhileHeldDoesNot() {
        ServerPlayer player = game.player();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.INFUSED_BUILDING_WAND));
        // Both players hold the wand, because the key is read on the client and the settings menu
        // opens on the server.
        client.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.INFUSED_BUILDING_WAND));
        KeyMapping wand = key("key.experience_works.building_wand");
        wand.setDown(true);
        StandInLauncher.tick(1);
        // While the key is held, the wand consumes the scroll and scroll returns true.
        assertTrue(BuildingWandKey.scroll(1.0));
        wand.setDown(false);
        StandInLauncher.tick(1);
        // Releasing the key after a scroll opens nothing.
        assertSame(player.inventoryMenu, player.containerMenu);
        // A plain tap opens the settings screen on the client and a menu on the server.
        press("key.experience_works.building_wand");
        assertInstanceOf(BuildingWandScreen.class, client.gui.screen());
        assertNotEquals(player.inventoryMenu, player.containerMenu);
        player.closeContainer();
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        client.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }

    @Test
    void aMachineScreenButtonChangesTheServerMenuBothWays() {
        BlockPos pos = game.player().blockPosition().offset(2, 0, 0);
        game.server().overworld().setBlock(pos, ModBlocks.ITEM_COLLECTOR.defaultBlockState(), 3);
        game.player().openMenu((MenuProvider) game.server().overworld().getBlockEntity(pos));
        ItemCollectorScreen screen = assertInstanceOf(ItemCollectorScreen.class, client.gui.screen());
        ItemCollectorMenu menu = (ItemCollectorMenu) game.player().containerMenu;
        // A 212 by 208 screen centred in 427 by 240 gives leftPos 107 and topPos 16, so the button
        // is clicked at (121, 96).
        int leftPos = (427 - 212) / 2, topPos = (240 - 208) / 2;
        click(screen, leftPos + 14, topPos + 80, 0);
        // A left click steps setting 0 up to 5.
        assertEquals(5, menu.setting(0));
        // Button 1 (right) steps back: 5 to 3, then 3 wraps to 33.
        click(screen, leftPos + 14, topPos + 80, 1);
        click(screen, leftPos + 14, topPos + 80, 1);
        assertEquals(33, menu.setting(0));
        game.player().closeContainer();
        game.server().overworld().removeBlock(pos, false);
    }

    @Test
    void mobDetectionMarksANearbyHostileAndDropsItOutOfRange() {
        client.player.setPos(3000.5, 64, 3000.5);
        var manager = client.getConnection().getWaypointManager();
        client.player.setItemSlot(EquipmentSlot.HEAD, headpiece(1, "mob_detection"));
        StandInLauncher.tick(1);
        // Waypoints that are already tracked are counted first, so only the change is checked.
        int before = manager.tracked().size();
        BlackPhillip mob = new BlackPhillip(ModEntities.BLACK_PHILLIP, game.server().overworld());
        // The hostile is spawned 5 blocks east of the player.
        mob.setPos(3005.5, 64, 3000.5);
        game.server().overworld().addFreshEntity(mob);
        StandInLauncher.tick(5);
        // Within range the hostile adds exactly one tracked waypoint.
        assertEquals(before + 1, manager.tracked().size());
        // Moved 100 blocks east, out of range, it is dropped.
        mob.setPos(3100.5, 64, 3000.5);
        StandInLauncher.tick(5);
        assertEquals(before, manager.tracked().size());
        mob.discard();
    }

    @Test
    void theFoodTooltipPreviewsTheFoodOrTheFirstMealInALunchBag() {
        ItemStack carrot = new ItemStack(Items.CARROT);
        ItemStack bag = new ItemStack(ModItems.LUNCH_BAG);
        String line = tooltip(carrot).getLast();
        // A carrot's preview of 3 hunger is the last tooltip line.
        assertTrue(line.startsWith("Food: +3 hunger"), line);
        // An empty bag has no Food line at all.
        assertFalse(tooltip(bag).stream().anyMatch(text -> text.startsWith("Food:")));
        // The first slot holds a diamond, which is not food, so the bag shows the carrot's line.
        bag.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(new ItemStack(Items.DIAMOND), carrot)));
        assertEquals(line, tooltip(bag).getLast());
    }

    private static List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        // Runs every registered tooltip callback with a context lambda that returns null and
        // normal flags, then turns the lines into plain strings.
        ItemTooltipCallback.EVENT.invoker().getTooltip(stack, () -> null, TooltipFlag.NORMAL, lines);
        return lines.stream().map(Component::getString).toList();
    }
}
