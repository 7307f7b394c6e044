/*
 * Drives two interactions in a game booted for each test instance. The first checks that a pair of
 * linked portal orbs moves the player only onto an open spot with ground under it. The second
 * checks that using a stack of two filters splits it. Both tests act through the server player and
 * level taken from that game in the fields.
 */
package dev.ixravo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ixravo.block.PortalOrbBlockEntity;
import dev.ixravo.world.PortalOrbLink;
import java.util.Set;
import java.util.UUID;
import net.fabricmc.loader.impl.launch.StandInLauncher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class TeleportAndFilterSlipsTest {
    private final StandInLauncher.Game game = StandInLauncher.boot();
    private final ServerPlayer player = game.player();
    private final ServerLevel level = player.level();

    @Test
    void aWalledInPortalOrbRefusesTheSpotsUnderItsFloorAndLandsOnTheFloorOnceOpened() {
        BlockPos from = new BlockPos(900, 64, 900), to = new BlockPos(920, 64, 900);
        // Fills a 7 by 5 by 7 box of cobblestone from Y 63 to 67 around the destination, so every
        // spot beside that orb starts blocked.
        for (BlockPos pos : BlockPos.betweenClosed(to.offset(-3, -1, -3), to.offset(3, 3, 3)))
            level.setBlock(pos.immutable(), Blocks.COBBLESTONE.defaultBlockState(), 3);
        // The orbs are placed before their block entities are looked up, and each one gets one end
        // of the same link.
        level.setBlock(from, ModBlocks.PORTAL_ORB.defaultBlockState(), 3);
        level.setBlock(to, ModBlocks.PORTAL_ORB.defaultBlockState(), 3);
        PortalOrbLink link = new PortalOrbLink(UUID.randomUUID(), false);
        ((PortalOrbBlockEntity) level.getBlockEntity(from)).setLink(level, link);
        ((PortalOrbBlockEntity) level.getBlockEntity(to)).setLink(level, link.other());
        Vec3 start = new Vec3(900.5, 64, 901.5);
        player.teleportTo(level, start.x, start.y, start.z, Set.of(), 0, 0, true);
        // The hand is emptied to match the ItemStack.EMPTY passed to useItemOn below.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // A click on the top face of the source orb, reused for both attempts.
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(from), Direction.UP, from, false);
        // The spot at y 61 under the floor is free but stands on nothing.
        player.gameMode.useItemOn(player, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND, hit);
        // With no landing spot found, the player stays exactly where it stood.
        assertEquals(start, player.position());
        // Clearing the block east of the destination orb and the one above it opens a two-high
        // gap, with the cobblestone at Y 63 as its floor.
        level.setBlock(to.east(), Blocks.AIR.defaultBlockState(), 3);
        level.setBlock(to.east().above(), Blocks.AIR.defaultBlockState(), 3);
        player.gameMode.useItemOn(player, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND, hit);
        // The player lands at the bottom centre of that gap, (921.5, 64, 900.5).
        assertEquals(Vec3.atBottomCenterOf(to.east()), player.position());
    }

    @Test
    void usingAStackOfTwoFiltersKeepsOneInHandAndPutsTheOtherElsewhere() {
        // Clearing the inventory first means any other filter found later can only have come from
        // the split.
        player.getInventory().clearContent();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.FILTER, 2));
        assertEquals(InteractionResult.SUCCESS, ModItems.FILTER.use(level, player, InteractionHand.MAIN_HAND));
        ItemStack hand = player.getMainHandItem();
        assertEquals(1, hand.getCount());
        // The stack != hand identity check makes sure the second filter sits in a separate stack,
        // not in the one held.
        assertTrue(player.getInventory().contains(stack -> stack != hand && stack.is(ModItems.FILTER) && stack.getCount() == 1));
    }
}
