/*
 * Tests the pocket planet crystals. Using a crystal binds it to a dimension of its own, moves the
 * player there and back, and refuses bad designs or missing presets without binding or moving
 * anyone. PocketPlanetItem.boundId reads the UUID a crystal holds, and the player's current level
 * shows where each use left them. The leave command runs through game.command, and its result is 1
 * when the player leaves a planet and 0 when they are outside one.
 */
package dev.ixravo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import dev.ixravo.item.PocketPlanetItem;
import dev.ixravo.world.PlanetDesign;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.fabricmc.loader.impl.launch.StandInLauncher;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import org.junit.jupiter.api.Test;

class PocketPlanetTest {
    private final StandInLauncher.Game game = StandInLauncher.boot();
    private final ServerPlayer player = game.player();

    @Test
    void aVoidPlanetCrystalOpensItsPlanetOnAPlatformAndTakesThePlayerBackAndForth() {
        ServerLevel overworld = player.level();
        // The player stands on ground, where leaving brings them back to.
        overworld.setBlock(player.blockPosition().below(), Blocks.COBBLESTONE.defaultBlockState(), 3);
        ItemStack crystal = new ItemStack(ModItems.VOID_POCKET_PLANET);
        player.setItemInHand(InteractionHand.MAIN_HAND, crystal);
        assertEquals(InteractionResult.SUCCESS, crystal.getItem().use(overworld, player, InteractionHand.MAIN_HAND));
        UUID id = PocketPlanetItem.boundId(crystal);
        // After the first use the player's level is the new planet, and its dimension id is built
        // from the crystal's bound UUID.
        ServerLevel planet = player.level();
        assertEquals(IxraVo.id("pocket_planet/" + id), planet.dimension().identifier());
        // The void preset asks for a starter platform: a cobblestone floor under the arrival at 0, 65, 0.
        assertEquals(new BlockPos(0, 65, 0), player.blockPosition());
        assertTrue(planet.getBlockState(new BlockPos(0, 64, 0)).is(Blocks.COBBLESTONE));
        // Used inside its planet the crystal leaves it; used again it returns to the same planet.
        assertEquals(InteractionResult.SUCCESS, crystal.getItem().use(planet, player, InteractionHand.MAIN_HAND));
        assertSame(overworld, player.level());
        // A second use from the overworld must reach the same level object and keep the same UUID,
        // so the planet is reused and not created again.
        assertEquals(InteractionResult.SUCCESS, crystal.getItem().use(overworld, player, InteractionHand.MAIN_HAND));
        assertSame(planet, player.level());
        assertEquals(id, PocketPlanetItem.boundId(crystal));
        // The player arrives at the same spot above the platform on every trip, not only the
        // first.
        assertEquals(new BlockPos(0, 65, 0), player.blockPosition());
        assertEquals(InteractionResult.SUCCESS, crystal.getItem().use(planet, player, InteractionHand.MAIN_HAND));
        assertSame(overworld, player.level());
    }

    @Test
    void aDesignedPlanetIsBuiltFromTheOverworldPresetAndAnUnknownBiomeIsRefused() throws CommandSyntaxException {
        ServerLevel overworld = player.level();
        overworld.setBlock(player.blockPosition().below(), Blocks.COBBLESTONE.defaultBlockState(), 3);
        ItemStack natural = new ItemStack(ModItems.CUSTOM_POCKET_PLANET);
        player.setItemInHand(InteractionHand.MAIN_HAND, natural);
        assertEquals(InteractionResult.SUCCESS, natural.getItem().use(overworld, player, InteractionHand.MAIN_HAND));
        // The natural default design takes its biome source from the overworld preset's noise generator.
        assertInstanceOf(NoiseBasedChunkGenerator.class, player.level().getChunkSource().getGenerator());
        // The command returns 1 here because the player is inside the planet just entered.
        assertEquals(1, game.command("pocketplanet leave"));
        ItemStack unknown = new ItemStack(ModItems.CUSTOM_POCKET_PLANET);
        // A design naming a biome that does not exist is written onto a fresh crystal, so that
        // crystal has no earlier binding.
        new PlanetDesign(0, "", "", "experience_works:nowhere", 0, 0, true).write(unknown);
        player.setItemInHand(InteractionHand.MAIN_HAND, unknown);
        // A refused use must bind no UUID and leave the player where they were.
        assertEquals(InteractionResult.FAIL, unknown.getItem().use(overworld, player, InteractionHand.MAIN_HAND));
        assertNull(PocketPlanetItem.boundId(unknown));
        assertSame(overworld, player.level());
    }

    @Test
    void leavingOutsideAPlanetAndAMissingPresetAreRefused() throws CommandSyntaxException {
        ServerLevel overworld = player.level();
        // The player is in the overworld, so the leave command returns 0.
        assertEquals(0, game.command("pocketplanet leave"));
        ItemStack crystal = new ItemStack(ModItems.POCKET_PLANET);
        // The crystal's custom data names a preset id under the Preset key, and no preset with
        // that id is loaded, so use returns FAIL.
        CustomData.update(DataComponents.CUSTOM_DATA, crystal, tag -> tag.store("Preset", Identifier.CODEC, IxraVo.id("missing")));
        player.setItemInHand(InteractionHand.MAIN_HAND, crystal);
        assertEquals(InteractionResult.FAIL, crystal.getItem().use(overworld, player, InteractionHand.MAIN_HAND));
        assertNull(PocketPlanetItem.boundId(crystal));
        assertSame(overworld, player.level());
    }
}
