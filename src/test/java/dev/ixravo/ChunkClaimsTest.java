/*
 * Tests that a chunk claim made by command controls block breaking. The booted player claims the
 * chunk they stand in, and a repeat claim returns 0. Fabric's before-break event then allows the
 * owner and refuses a second player created in the same level.
 */
package dev.ixravo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.loader.impl.launch.StandInLauncher;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class ChunkClaimsTest {
    @Test
    void aClaimedChunkRefusesAnotherTeamsBlockBreaking() throws CommandSyntaxException {
        StandInLauncher.Game game = StandInLauncher.boot();
        ServerLevel level = game.player().level();
        // A separate player who is not the claimer, placed in the same level.
        ServerPlayer intruder = new ServerPlayer(game.server(), level, "Intruder");
        BlockPos pos = game.player().blockPosition();
        // A first claim returns 1.
        assertEquals(1, game.command("ewclaim claim"));
        // A second claim of the same chunk is refused.
        assertEquals(0, game.command("ewclaim claim"));
        // The owner's break at their own position is allowed; the block entity argument is null.
        assertTrue(PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, game.player(), pos, level.getBlockState(pos), null));
        assertFalse(PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, intruder, pos, level.getBlockState(pos), null));
    }
}
