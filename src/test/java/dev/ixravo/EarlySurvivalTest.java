/*
 * Checks early-game survival mechanics on a booted server player: right-click harvesting through
 * the block-use callback, heart container use and its limit, the surface forage feature scattering
 * pebbles, and throwing a pebble.
 */
package dev.ixravo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ixravo.entity.ThrownPebble;
import dev.ixravo.item.HeartContainerItem;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.loader.impl.launch.StandInLauncher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class EarlySurvivalTest {
    private final ServerPlayer player = StandInLauncher.boot().player();
    private final ServerLevel level = player.level();

    @Test
    void rightClickHarvestReplantsAGrownCrop() {
        BlockPos pos = new BlockPos(3, 64, 3);
        // Age 7 is wheat's full growth, and a reset to age 0 shows the crop was harvested and
        // replanted in place.
        level.setBlock(pos, ((CropBlock) Blocks.WHEAT).getStateForAge(7), 3);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // Invokes the callback event directly rather than going through the game mode, so only the
        // registered listeners decide the result.
        InteractionResult result = UseBlockCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        assertEquals(InteractionResult.SUCCESS, result);
        assertEquals(0, level.getBlockState(pos).getValue(CropBlock.AGE));
    }

    @Test
    void heartContainerAddsOneHeartAndRefusesAtTheLimit() {
        // A stack of two lets the test see one consumed on success and the last one kept on
        // refusal.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.HEART_CONTAINER, 2));
        float before = player.getMaxHealth();
        assertEquals(InteractionResult.CONSUME, ModItems.HEART_CONTAINER.use(level, player, InteractionHand.MAIN_HAND));
        // One heart is two health points, so max health rises by exactly 2.
        assertEquals(before + 2, player.getMaxHealth());
        assertEquals(1, player.getMainHandItem().getCount());
        // Setting the attachment straight to the limit skips the uses needed to get there, so the
        // next use must fail without consuming the item.
        player.setAttached(HeartContainerItem.HEARTS, HeartContainerItem.limit());
        assertEquals(InteractionResult.FAIL, ModItems.HEART_CONTAINER.use(level, player, InteractionHand.MAIN_HAND));
        assertEquals(1, player.getMainHandItem().getCount());
    }

    @Test
    void surfaceForagingScattersPebblesOnOpenDirt() {
        // Lays a 16 by 16 dirt floor at y 63 (320 to 335 inclusive on both axes) for the feature
        // to scatter on.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(320, 63, 320), new BlockPos(335, 63, 335)))
            level.setBlock(pos, Blocks.DIRT.defaultBlockState(), 3);
        RandomSource random = RandomSource.create(1);
        // A seed of 1 makes the 20 placements repeatable from run to run.
        for (int i = 0; i < 20; i++) new SurfaceForageFeature().place(level, null, random, new BlockPos(320, 64, 320));
        int pebbles = 0;
        // Pebbles are counted on the layer just above the dirt, over the same 16 by 16 area.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(320, 64, 320), new BlockPos(335, 64, 335)))
            if (level.getBlockState(pos).is(ModBlocks.STONE_PEBBLE)) pebbles++;
        assertTrue(pebbles > 0);
    }

    @Test
    void usingAStonePebbleThrowsIt() {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModBlocks.STONE_PEBBLE.asItem(), 4));
        // Using one pebble of four leaves three and puts exactly one thrown pebble within four
        // blocks of the player.
        assertEquals(InteractionResult.SUCCESS, player.getMainHandItem().getItem().use(level, player, InteractionHand.MAIN_HAND));
        assertEquals(3, player.getMainHandItem().getCount());
        assertEquals(1, level.getEntitiesOfClass(ThrownPebble.class, player.getBoundingBox().inflate(4)).size());
    }
}
