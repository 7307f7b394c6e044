/*
 * Places the atomic reconstructor and checks which items its top face lets into the input slot.
 * Uses the infused building wand on a block and checks both the path it lays and the cobblestone
 * it spends. Reads the shipped guide through GuideRepository and the generated settings file. All
 * of it goes through one booted game's player, level and server.
 */
package dev.ixravo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import dev.daldalor.guide.GuideRepository;
import java.nio.file.Files;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.launch.StandInLauncher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

// Jobs that read the data the mod ships: its tags, its guide and its content list.
class ShippedTagsAndGuideTest {
    private final StandInLauncher.Game game = StandInLauncher.boot();
    private final ServerPlayer player = game.player();
    private final ServerLevel level = player.level();

    @Test
    void atomicReconstructorTakesIngotsButNotOtherItemsFromAHopperAbove() {
        BlockPos pos = new BlockPos(40, 64, 0);
        // Flag 3 both updates neighbours and sends the change to clients; the block entity that
        // comes with the block is cast to WorldlyContainer to ask about faces.
        level.setBlock(pos, ModBlocks.ATOMIC_RECONSTRUCTOR.defaultBlockState(), 3);
        WorldlyContainer machine = (WorldlyContainer) level.getBlockEntity(pos);
        // Slot 1 is the input.
        assertTrue(machine.canPlaceItemThroughFace(1, new ItemStack(Items.IRON_INGOT), Direction.UP));
        assertTrue(machine.canPlaceItemThroughFace(1, new ItemStack(ModItems.INFUSED_ALLOY_INGOT), Direction.UP));
        assertFalse(machine.canPlaceItemThroughFace(1, new ItemStack(Items.COBBLESTONE), Direction.UP));
    }

    @Test
    void infusedBuildingWandLaysAPathFromInventoryCobblestone() {
        BlockPos clicked = new BlockPos(0, 63, 3);
        level.setBlock(clicked, Blocks.COBBLESTONE.defaultBlockState(), 3);
        // Facing south, looking down at the middle of the clicked block's top.
        player.snapTo(new Vec3(0.5, 64, 0.5), 0, 28);
        ItemStack wand = new ItemStack(ModItems.INFUSED_BUILDING_WAND);
        player.setItemInHand(InteractionHand.MAIN_HAND, wand);
        // Only two cobblestone are given, one for each block the wand lays at z 4 and z 5, so the
        // final count of zero shows each placement spent exactly one.
        player.getInventory().add(new ItemStack(Items.COBBLESTONE, 2));
        // The hit is the clicked block's centre on its up face, and useOn is called on the stack
        // directly rather than through a player click.
        wand.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(clicked), Direction.UP, clicked, false)));
        assertTrue(level.getBlockState(clicked.south()).is(Blocks.COBBLESTONE));
        assertTrue(level.getBlockState(clicked.south().south()).is(Blocks.COBBLESTONE));
        assertEquals(0, player.getInventory().countItem(Items.COBBLESTONE));
    }

    @Test
    void theShippedGuideListsItsArticlesWithSettingsFilledIn() {
        assertTrue(GuideRepository.catalog(game.server()).stream()
                .anyMatch(row -> row.get("id").getAsString().equals("experience_works:atomic_reconstructor")));
        // The article's second block, index 1, must read with its numbers already filled in, so
        // the exact string pins 20 ticks and both costs of 256.
        String text = JsonParser.parseString(GuideRepository.article(game.server(), "experience_works:atomic_reconstructor"))
                .getAsJsonObject().getAsJsonArray("blocks").get(1).getAsJsonObject().get("text").getAsString();
        assertEquals("It runs one cycle every 20 ticks on glowstone dust or on electricity: 256 per recycled item"
                + " and 256 per unit of soup spent on building.", text);
    }

    @Test
    void theGeneratedSettingsOfferContentSwitchesForTheEndModule() throws Exception {
        // The file is looked up in the loader's config directory after the field initialisers have
        // booted the game, so it must exist by then.
        String properties = Files.readString(FabricLoader.getInstance().getConfigDir().resolve("experience-works.properties"));
        assertTrue(properties.contains("content.endium_ingot=true"), properties);
    }
}
