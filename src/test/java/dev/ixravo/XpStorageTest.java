/*
 * Exercises the experience bank item on a server player. Using it withdraws points into the
 * player's next level, and sneaking deposits the current level back. It refuses with PASS,
 * changing nothing, when it cannot pay for a level or cannot hold a whole one. The use helper sets
 * the stored points, the level, the progress and the sneak state before each use, so every case
 * starts from known numbers, and stored reads the bank back from the main hand.
 */
package dev.ixravo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.ixravo.item.XpBankItem;
import net.fabricmc.loader.impl.launch.StandInLauncher;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class XpStorageTest {
    private final ServerPlayer player = StandInLauncher.boot().player();
    private final ServerLevel level = player.level();

    /** Holds a bank with the given points, puts the player at the level and progress, and uses the bank. */
    private InteractionResult use(int stored, int experienceLevel, float progress, boolean sneaking) {
        ItemStack bank = new ItemStack(ModItems.XP_BANK);
        XpBankItem.setStoredXp(bank, stored);
        player.setItemInHand(InteractionHand.MAIN_HAND, bank);
        player.experienceLevel = experienceLevel;
        player.experienceProgress = progress;
        player.setShiftKeyDown(sneaking);
        InteractionResult result = ModItems.XP_BANK.use(level, player, InteractionHand.MAIN_HAND);
        // Sneaking is reset so a later direct use call is not taken as a deposit.
        player.setShiftKeyDown(false);
        return result;
    }

    private int stored() {
        return XpBankItem.getStoredXp(player.getMainHandItem());
    }

    @Test
    void xpBankPaysForALevelAndTakesOneBackWhileSneaking() {
        assertEquals(InteractionResult.CONSUME, use(100, 16, 0F, false));
        assertEquals(17, player.experienceLevel);
        // Level 16 to 17 costs 42 points.
        assertEquals(58, stored());
        // Sneaking now deposits level 17 back, returning the 42 points and restoring 100.
        player.setShiftKeyDown(true);
        assertEquals(InteractionResult.CONSUME, ModItems.XP_BANK.use(level, player, InteractionHand.MAIN_HAND));
        player.setShiftKeyDown(false);
        assertEquals(16, player.experienceLevel);
        assertEquals(100, stored());
    }

    @Test
    void aWithdrawnLevelCostsWhatTheNextLevelNeedsInEachBracketAndKeepsProgress() {
        // Levels 0-15 cost 2L+7, 15-29 cost 5L-38, 30 and up cost 9L-158.
        int[][] levelAndCost = {{14, 35}, {15, 37}, {29, 107}, {30, 112}, {31, 121}};
        // Each row pairs a level with the points needed for the next one. At the bracket edges
        // both formulas agree: 2*15+7 and 5*15-38 both give 37, and 5*30-38 and 9*30-158 both give
        // 112.
        for (int[] row : levelAndCost) {
            assertEquals(InteractionResult.CONSUME, use(1000, row[0], 0F, false));
            assertEquals(1000 - row[1], stored(), "level " + row[0]);
            assertEquals(row[0] + 1, player.experienceLevel);
        }
        // Level 5 at half progress: 64 points now, 82 at level 6 at half progress.
        assertEquals(InteractionResult.CONSUME, use(100, 5, 0.5F, false));
        // Only the 18-point difference, 82 minus 64, is drawn, so 100 - 18 leaves 82 and progress
        // stays at one half.
        assertEquals(82, stored());
        assertEquals(0.5F, player.experienceProgress, 0.01F);
    }

    @Test
    void theBankRefusesWhatItCannotPayOrHold() {
        // 34 points cannot pay the 35 a level-14 player needs.
        assertEquals(InteractionResult.PASS, use(34, 14, 0F, false));
        // A refused use changes neither the bank nor the level.
        assertEquals(34, stored());
        assertEquals(14, player.experienceLevel);
        // Nothing to deposit at level 0.
        assertEquals(InteractionResult.PASS, use(0, 0, 0.3F, true));
        // A level is stored whole or not at all: level 1 is 7 points, only 5 fit (capacity 1395).
        assertEquals(InteractionResult.PASS, use(1390, 1, 0F, true));
        assertEquals(1390, stored());
        assertEquals(1, player.experienceLevel);
        // 1388 + 7 = 1395 exactly fills the bank, so the level is taken and the player drops to 0.
        assertEquals(InteractionResult.CONSUME, use(1388, 1, 0F, true));
        assertEquals(1395, stored());
        assertEquals(0, player.experienceLevel);
    }
}
