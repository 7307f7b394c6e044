/*
 * Exercises the pipe-network tools in a booted game. These are the configuration tool that copies
 * a fitting's settings from one pipe to another, the list encoding of PortSettings, and the
 * network monitor, whose report is read from its rendered screen. Helpers build fixtures in the
 * server level, such as pipes with a fitting facing a chest and tanks filled with XP. Use actions
 * are driven through UseBlockCallback or Item.useOn with hit results built by hand. Each test uses
 * its own coordinates, so its blocks stay apart from the fixtures of other tests.
 */
package dev.ixravo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ixravo.block.ItemPipeBlockEntity;
import dev.ixravo.block.TankBlockEntity;
import dev.ixravo.configuration.ConfigurationMenu;
import dev.ixravo.configuration.PortSettings;
import dev.ixravo.network.NetworkContent;
import dev.ixravo.network.NetworkReport;
import java.time.Duration;
import java.util.List;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.loader.impl.launch.StandInLauncher;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class NetworkToolsTest {
    /**
     * JUnit creates a new instance for each test method, so a game is booted per test, and the
     * player and level are taken from it.
     */
    private final StandInLauncher.Game game = StandInLauncher.boot();
    private final ServerPlayer player = game.player();
    private final ServerLevel level = player.level();

    @BeforeEach
    void emptyHandsAndNoMenu() {
        player.closeContainer();
        player.setShiftKeyDown(false);
        player.getInventory().clearContent();
    }

    private static BlockHitResult hit(BlockPos pos, Direction face) {
        // The hit point is moved half a block from the block centre along the face normal, so it
        // lies on that face; for EAST it is x + 0.5 with y and z centred.
        return new BlockHitResult(Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5), face, pos, false);
    }

    private InteractionResult use(BlockPos pos, Direction face) {
        // Fires the block-use event directly with the main hand and returns whatever result its
        // listeners give.
        return UseBlockCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND, hit(pos, face));
    }

    /** A transport pipe with the fitting attached on the east side, towards a chest. */
    private ItemPipeBlockEntity fittedPipe(BlockPos pos, Item fitting) {
        // The chest is placed east of the pipe first, so the fitting has a neighbour on the side
        // it is attached to.
        level.setBlock(pos.east(), Blocks.CHEST.defaultBlockState(), 3);
        level.setBlock(pos, ModBlocks.TRANSPORT_PIPE.defaultBlockState(), 3);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(fitting));
        fitting.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit(pos, Direction.EAST)));
        ItemPipeBlockEntity pipe = (ItemPipeBlockEntity) level.getBlockEntity(pos);
        // Fails early if useOn did not attach the fitting, rather than letting a later settings
        // assertion fail.
        assertFalse(pipe.attachment(Direction.EAST).isEmpty());
        return pipe;
    }

    // --- configuration tool ---

    private ConfigurationMenu copyThenOpen(ItemPipeBlockEntity source, ItemPipeBlockEntity target) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(NetworkContent.CONFIG_TOOL));
        // Using the tool while sneaking on the source fitting is the copy step, and it must return
        // SUCCESS.
        player.setShiftKeyDown(true);
        assertEquals(InteractionResult.SUCCESS, use(source.getBlockPos(), Direction.EAST));
        player.setShiftKeyDown(false);
        // The player moves onto the block above the target, so the second use happens next to it,
        // and this time the player is not sneaking.
        player.snapTo(Vec3.atCenterOf(target.getBlockPos().above()));
        use(target.getBlockPos(), Direction.EAST);
        return assertInstanceOf(ConfigurationMenu.class, player.containerMenu);
    }

    @Test
    void theConfigurationToolCopiesAFittingsSettingsAndAppliesThemToAnotherAfterPreview() {
        ItemPipeBlockEntity source = fittedPipe(new BlockPos(600, 64, 0), ModItems.ENERGETIC_DEPOSITOR);
        ItemPipeBlockEntity target = fittedPipe(new BlockPos(600, 64, 5), ModItems.ENERGETIC_DEPOSITOR);
        source.settings(Direction.EAST).priority = 6;
        source.settings(Direction.EAST).redstone = 2;
        ConfigurationMenu menu = copyThenOpen(source, target);
        // Button 12 is refused before button 11 has been pressed, and after that click it succeeds
        // and the target takes the copied priority 6 and redstone 2.
        assertFalse(menu.clickMenuButton(player, 12));
        assertTrue(menu.clickMenuButton(player, 11));
        assertTrue(menu.clickMenuButton(player, 12));
        assertEquals(6, target.settings(Direction.EAST).priority);
        assertEquals(2, target.settings(Direction.EAST).redstone);
    }

    @Test
    void settingsAreNotAppliedToALowerTierFittingOrAnotherFamily() {
        ItemPipeBlockEntity source = fittedPipe(new BlockPos(610, 64, 0), ModItems.ENERGETIC_DEPOSITOR);
        source.settings(Direction.EAST).priority = 6;
        ItemPipeBlockEntity lower = fittedPipe(new BlockPos(610, 64, 5), ModItems.DEPOSITOR);
        ConfigurationMenu menu = copyThenOpen(source, lower);
        menu.clickMenuButton(player, 11);
        // With a lower-tier depositor and with an extractor as targets, button 12 still returns
        // false after 11, and both targets keep priority 0.
        assertFalse(menu.clickMenuButton(player, 12));
        ItemPipeBlockEntity extractor = fittedPipe(new BlockPos(610, 64, 10), ModItems.EMBLAZONED_EXTRACTOR);
        menu = copyThenOpen(source, extractor);
        menu.clickMenuButton(player, 11);
        assertFalse(menu.clickMenuButton(player, 12));
        assertEquals(0, lower.settings(Direction.EAST).priority);
        assertEquals(0, extractor.settings(Direction.EAST).priority);
    }

    @Test
    void portSettingsDecodeShortListsAsDefaultAndClampOutOfRangeRoles() {
        PortSettings ports = new PortSettings();
        ports.roles[7] = 3;
        ports.redstone = 1;
        PortSettings copy = new PortSettings();
        // An encode and decode round trip must give the same list, including the changed role at
        // index 7 and the redstone value.
        copy.decode(ports.encode());
        assertEquals(ports.encode(), copy.encode());
        // A short list sets only the leading roles and clamps them: 9 becomes 4 and -1 becomes 0,
        // while 2 is kept. The missing entries fall back to defaults, so role 7 and redstone both
        // return to 0.
        copy.decode(List.of(9, -1, 2));
        assertEquals(List.of(4, 0, 2), copy.encode().subList(0, 3));
        assertEquals(0, copy.roles[7]);
        assertEquals(0, copy.redstone);
    }

    // --- network monitor ---

    private TankBlockEntity xpTank(BlockPos pos, int millibuckets) {
        level.setBlock(pos, ModBlocks.INFUSED_TANK.defaultBlockState(), 3);
        TankBlockEntity tank = (TankBlockEntity) level.getBlockEntity(pos);
        // insertLiquid returns the amount accepted, so the whole 1000 must fit into the empty tank
        // without simulating.
        assertEquals(millibuckets, tank.insertLiquid(TankBlockEntity.Liquid.XP, millibuckets, false));
        return tank;
    }

    /** Uses the monitor on a block and reads the XP tab of the screen the report arrives in. */
    private List<String> monitorXpLines(BlockPos pos) {
        player.snapTo(Vec3.atCenterOf(pos.above()));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(NetworkContent.MONITOR));
        // Using the monitor on the top face of the block must succeed, and the report reaches the
        // client screen only after one tick.
        assertEquals(InteractionResult.SUCCESS, NetworkContent.MONITOR.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit(pos, Direction.UP))));
        StandInLauncher.tick(1);
        NetworkMonitorScreen screen = assertInstanceOf(NetworkMonitorScreen.class, game.client().gui.screen());
        // The XP tab is chosen by finding the button labelled "XP" and pressing it, and the screen
        // is then rendered so its lines can be read.
        screen.children().stream().filter(child -> child instanceof Button button && button.getMessage().getString().equals("XP"))
                .map(Button.class::cast).findFirst().orElseThrow().onPress();
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(427, 240);
        screen.extractRenderState(graphics, 0, 0, 0);
        return graphics.texts;
    }

    @Test
    void theNetworkMonitorReportsTheXpStoredInTheMonitoredTank() {
        BlockPos pos = new BlockPos(700, 64, 0);
        TankBlockEntity tank = xpTank(pos, 1000);
        // Capacity is shown in XP at 20 millibuckets per point, with one decimal and comma
        // grouping in the root locale, so 1000 mB appears as 50.0.
        String capacity = String.format(java.util.Locale.ROOT, "%,.1f", tank.liquidCapacity() / 20.0);
        List<String> lines = monitorXpLines(pos);
        assertTrue(lines.contains("Local buffers: 50.0 / " + capacity + " XP"), lines.toString());
    }

    @Test
    void aReportLineWithALongUnbrokenRunWrapsIntoHardCutRows() {
        BlockPos pos = new BlockPos(720, 64, 0);
        xpTank(pos, 1000);
        monitorXpLines(pos);
        NetworkMonitorScreen screen = (NetworkMonitorScreen) game.client().gui.screen();
        // The report is delivered to the screen directly, with no tank data and a single line made
        // of a 150-character run that has no spaces.
        screen.receive(new NetworkReport(screen.getMenu().containerId, List.of(), List.of("Source: " + "a".repeat(150))));
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(427, 240);
        // A preemptive timeout makes wrapping that never finishes fail after five seconds instead
        // of hanging the run.
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> screen.extractRenderState(graphics, 0, 0, 0));
        // The label stays on its own row, and the cut pieces of the run follow as rows indented by
        // two spaces.
        assertTrue(graphics.texts.contains("Source:"), graphics.texts.toString());
        assertTrue(graphics.texts.stream().anyMatch(line -> line.startsWith("  aaa")), graphics.texts.toString());
    }

    @Test
    void theMonitorFollowsPipesToCountEveryConnectedTank() {
        BlockPos first = new BlockPos(710, 64, 0);
        TankBlockEntity tank = xpTank(first, 1000);
        // The layout is tank, pipe, pipe, tank along east. The first pipe has a depositor facing
        // west to the first tank, and the second pipe has one facing east to the second tank.
        xpTank(first.relative(Direction.EAST, 3), 400);
        level.setBlock(first.east(), ModBlocks.TRANSPORT_PIPE.defaultBlockState(), 3);
        level.setBlock(first.relative(Direction.EAST, 2), ModBlocks.TRANSPORT_PIPE.defaultBlockState(), 3);
        ((ItemPipeBlockEntity) level.getBlockEntity(first.east())).attach(Direction.WEST, new ItemStack(ModItems.DEPOSITOR));
        ((ItemPipeBlockEntity) level.getBlockEntity(first.relative(Direction.EAST, 2))).attach(Direction.EAST, new ItemStack(ModItems.DEPOSITOR));
        // Both tanks are infused tanks, so the capacity is twice that of one tank. The stored
        // amount is 1000 + 400 = 1400 mB, which is 1400 / 20 = 70.0 XP.
        String capacity = String.format(java.util.Locale.ROOT, "%,.1f", 2 * tank.liquidCapacity() / 20.0);
        List<String> lines = monitorXpLines(first);
        assertTrue(lines.contains("Local buffers: 70.0 / " + capacity + " XP"), lines.toString());
    }
}
