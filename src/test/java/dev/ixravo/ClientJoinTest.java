/*
 * Drives one booted game through client-visible effects of server actions. It opens a quarry menu
 * and a book shop from the server side and inspects the client screen that appears. It tracks a
 * hostile mob through the waypoint manager and the HUD fills, and opens the recipe browser both
 * directly and by key press. Tests call StandInLauncher.tick between a server-side change and the
 * client check that expects to see it.
 */
package dev.ixravo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ixravo.block.QuarryBlockEntity;
import dev.ixravo.entity.BlackPhillip;
import dev.ixravo.entity.ModEntities;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.impl.launch.StandInLauncher;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ClientJoinTest {
    /**
     * JUnit builds a new instance for every test method by default, so boot is called before each
     * test and the client is read from the game it returns.
     */
    private final StandInLauncher.Game game = StandInLauncher.boot();
    private final Minecraft client = game.client();

    @AfterEach
    void closeScreens() {
        // Runs after every test, even a failing one, so a screen left open cannot satisfy the next
        // test's screen check.
        client.gui.setScreen(null);
    }

    @Test
    void aQuarryScreensShapeLabelFollowsTheMenuAfterATick() {
        BlockPos pos = game.player().blockPosition().offset(3, 0, 0);
        // Flag 3 notifies neighbours and clients, and the cast below fails if this placement did
        // not create a QuarryBlockEntity.
        game.server().overworld().setBlock(pos, ModBlocks.QUARRY.defaultBlockState(), 3);
        game.player().openMenu((QuarryBlockEntity) game.server().overworld().getBlockEntity(pos));
        QuarryScreen screen = assertInstanceOf(QuarryScreen.class, client.gui.screen());
        // Relies on the shape button being the screen's first child; reordering the widgets breaks
        // the cast or clicks the wrong control.
        Button shape = (Button) screen.children().getFirst();
        String before = shape.getMessage().getString();
        // The shape button sits at (8, 56) in the 212 by 233 panel.
        screen.mouseClicked(new MouseButtonEvent((427 - 212) / 2 + 12, (240 - 233) / 2 + 60, new MouseButtonInfo(0, 0)), false);
        // The click lands at (119, 63): the 212 by 233 panel is centred in 427 by 240, so its
        // corner is at (107, 3), and the +12/+60 offset puts it four pixels inside the button's
        // corner. One tick lets the change come back from the menu to the label.
        StandInLauncher.tick(1);
        assertFalse(before.equals(shape.getMessage().getString()), before);
        // Ends the menu on the server side, while the client screen is cleared after the test.
        game.player().closeContainer();
    }

    @Test
    void theBookShopScreenListsTheServersEnchantments() {
        // Puts one enchantment into the server's registry so the shop has a known row to show.
        Registry.register(game.server().registryAccess().lookupOrThrow(Registries.ENCHANTMENT), Enchantments.SHARPNESS,
                new Enchantment(Component.literal("Sharpness"), 1));
        BlockPos pos = game.player().blockPosition().offset(0, 0, 3);
        game.server().overworld().setBlock(pos, ModBlocks.INFUSED_ENCHANTED_BOOK_SHOP.defaultBlockState(), 3);
        // Uses an empty hand on the block's top face through the game mode, the same path a right
        // click takes.
        game.player().gameMode.useItemOn(game.player(), game.server().overworld(), ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        BookShopScreen screen = assertInstanceOf(BookShopScreen.class, client.gui.screen());
        // Only a row that is visible and labelled exactly "Sharpness" passes, so hidden or renamed
        // rows do not count.
        assertTrue(screen.children().stream().anyMatch(child -> child instanceof Button row && row.visible
                && row.getMessage().getString().equals("Sharpness")));
        game.player().closeContainer();
    }

    @Test
    void aHostileNearAVisorWearerGetsOneMarkerADangerEdgeAndAnArrow() {
        // The mob is later placed at x = -2994.5, six blocks from this spot along x.
        client.player.setPos(-3000.5, 64, -3000.5);
        client.player.setItemSlot(EquipmentSlot.HEAD, ClientHudTest.headpiece(3, "mob_detection"));
        // The tick lets the headpiece take effect before the baseline is read, so waypoints that
        // already exist are not counted as the mob's.
        StandInLauncher.tick(1);
        var manager = client.getConnection().getWaypointManager();
        int before = manager.tracked().size();
        BlackPhillip mob = new BlackPhillip(ModEntities.BLACK_PHILLIP, game.server().overworld());
        mob.setPos(-2994.5, 64, -3000.5);
        game.server().overworld().addFreshEntity(mob);
        // Ten ticks give the spawn time to reach the client and be tracked.
        StandInLauncher.tick(10);
        // Exactly one new waypoint is expected; a second would mean the mob was tracked twice.
        assertEquals(before + 1, manager.tracked().size());
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(427, 240);
        HudElementRegistry.extract(graphics, DeltaTracker.ONE);
        // Masks off the alpha byte to compare the colour, and the unsigned shift isolates alpha so
        // a fully transparent fill of that colour does not count.
        assertTrue(graphics.fills.stream().anyMatch(color -> (color & 0xFFFFFF) == 0xE51C32 && color >>> 24 > 0));
        assertTrue(graphics.fills.contains(0xFFFF4040));
        // This cleanup is skipped when an assertion above fails.
        mob.discard();
        client.player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
    }

    @Test
    void theRecipeBrowserListsARecipeRightAfterJoining() {
        RecipeBrowserScreen browser = new RecipeBrowserScreen(null, new ItemStack(ModItems.IRON_DUST), false);
        client.gui.setScreen(browser);
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(427, 240);
        // Renders at once without a tick, so the recipe list must already be available right after
        // joining.
        browser.extractRenderState(graphics, 0, 0, 0);
        assertTrue(graphics.texts.getFirst().startsWith("Recipes: "), graphics.texts.toString());
        assertFalse(graphics.texts.contains("No recipes found"), graphics.texts.toString());
    }

    @Test
    void pressingTheRecipeTreeKeyByItsCodeOpensTheBrowser() {
        // Sends press (action 1) and then release (action 0) of R by key code; the screen only
        // opens after the following tick.
        client.keyboardHandler.keyPress(1, new KeyEvent(GLFW.GLFW_KEY_R, 0, 0));
        client.keyboardHandler.keyPress(0, new KeyEvent(GLFW.GLFW_KEY_R, 0, 0));
        StandInLauncher.tick(1);
        assertInstanceOf(RecipeBrowserScreen.class, client.gui.screen());
    }
}
