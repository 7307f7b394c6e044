/*
 * Shows the server's biome list as pages of eight buttons and sends the chosen name back. register
 * must run once on the client: it turns each Report into a new picker, a status change on an open
 * picker, or an overlay message. The picker keeps the report's offhand flag and echoes it in the
 * Request.
 */
package dev.ixravo;

import dev.ixravo.item.ExplorersCompassItem;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Biome picker of the explorer's compass. The server's Report lists the dimension's biomes; a
 * choice, or "cancel", goes back as a Request. Status-only reports update an open picker, or show
 * above the hotbar.
 */
final class ExplorersCompassScreen extends Screen {
    /**
     * Rows per page; the layout heights below are derived from it.
     */
    private static final int ROWS = 8;
    private final List<String> biomes;
    private final boolean offhand;
    private String status;
    private int page;

    private ExplorersCompassScreen(List<String> biomes, String status, boolean offhand) {
        super(Component.translatable("item.experience_works.explorers_compass"));
        this.biomes = biomes;
        this.status = status;
        this.offhand = offhand;
    }

    static void register() {
        ClientPlayNetworking.registerGlobalReceiver(ExplorersCompassItem.Report.TYPE,
                (report, context) -> context.client().execute(() -> {
                    var client = context.client();
                    // A non-empty catalog always opens a fresh picker at page 0, replacing any
                    // open one; it holds one biome per line.
                    if (!report.catalog().isEmpty()) {
                        client.gui.setScreen(new ExplorersCompassScreen(
                                List.of(report.catalog().split("\n")), report.status(), report.offhand()));
                    } else if (client.gui.screen() instanceof ExplorersCompassScreen open) {
                        open.status = report.status();
                    } else if (client.player != null) {
                        client.player.sendOverlayMessage(Component.literal(report.status()));
                    }
                }));
    }

    @Override
    protected void init() {
        // Each row takes 22 pixels, so ROWS * 11 is half the list's height and centres it: with
        // height 240, top = 120 - 6 - 88 = 26.
        int left = width / 2 - 100, top = height / 2 - 6 - ROWS * 11;
        // One page of biome buttons, then paging and cancel below them.
        for (int row = 0; row < ROWS && page * ROWS + row < biomes.size(); row++) {
            String biome = biomes.get(page * ROWS + row);
            addRenderableWidget(Button.builder(Component.literal(biome), button -> choose(biome))
                    .bounds(left, top + row * 22, 200, 20).build());
        }
        // Placed below a full page of rows even when the last page is shorter, so the bottom
        // buttons never move.
        int bottom = top + ROWS * 22 + 4;
        addRenderableWidget(Button.builder(Component.literal("<"), button -> turn(-1)).bounds(left, bottom, 30, 20).build());
        addRenderableWidget(Button.builder(Component.literal(">"), button -> turn(1)).bounds(left + 34, bottom, 30, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), button -> choose("cancel"))
                .bounds(left + 100, bottom, 100, 20).build());
    }

    private void turn(int direction) {
        // Rounds up, with at least one page: 17 biomes give 3 pages, and an empty list gives 1.
        int pages = Math.max(1, (biomes.size() + ROWS - 1) / ROWS);
        // floorMod wraps both ways: "<" on page 0 of 3 goes to page 2.
        page = Math.floorMod(page + direction, pages);
        // init only adds buttons, so the old set is cleared first or the pages would stack.
        clearWidgets();
        init();
    }

    private void choose(String biome) {
        // "cancel" travels as an ordinary name in the same Request.
        ClientPlayNetworking.send(new ExplorersCompassItem.Request(biome, offhand));
        onClose();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0xF0211B29);
        MachineScreenStyle.centeredText(graphics, font, title, width / 2, height / 2 - 30 - ROWS * 11, 0xFFFFFFFF);
        // The status line sits between the title and the first row, and it is redrawn each frame,
        // so an updated status shows at once.
        MachineScreenStyle.centeredText(graphics, font, status, width / 2, height / 2 - 18 - ROWS * 11, 0xFFB8B0C8);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running behind the picker.
        return false;
    }
}
