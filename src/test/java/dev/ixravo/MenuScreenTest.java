/*
 * Checks that placing a grinding machine and opening its menu for the player makes the client show
 * a GrindingMachineScreen, and that rendering this screen draws the block entity's display name.
 * The block is placed and the menu opened on the server side. The screen is then read back from
 * the client GUI of the same booted game.
 */
package dev.ixravo;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.fabricmc.loader.impl.launch.StandInLauncher;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.world.MenuProvider;
import org.junit.jupiter.api.Test;

class MenuScreenTest {
    @Test
    void aMachineMenuOpensItsRegisteredScreenWhichDrawsTheTitle() {
        StandInLauncher.Game game = StandInLauncher.boot();
        BlockPos pos = new BlockPos(1, 64, 1);
        game.server().overworld().setBlock(pos, ModBlocks.GRINDING_MACHINE.defaultBlockState(), 3);
        // The block entity at the position is cast to MenuProvider, so this cast fails if the
        // grinding machine's block entity does not provide a menu.
        MenuProvider machine = (MenuProvider) game.server().overworld().getBlockEntity(pos);
        game.player().openMenu(machine);
        GrindingMachineScreen screen = assertInstanceOf(GrindingMachineScreen.class, game.client().gui.screen());
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(427, 240);
        // Rendering goes into a 427 by 240 extractor that records each drawn string in its texts
        // list, and the assertion below looks in that list.
        screen.extractRenderState(graphics, 0, 0, 0);
        assertTrue(graphics.texts.contains(machine.getDisplayName().getString()), graphics.texts.toString());
    }
}
