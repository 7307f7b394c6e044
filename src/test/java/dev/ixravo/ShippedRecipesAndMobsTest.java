/*
 * Checks shipped recipes, a mob transformation and the recipe browser through one booted game's
 * server player and level. Crafting goes through craft, which opens the basic portable crafting
 * table from the main hand, clicks each given stack into successive grid slots and returns what
 * the result slot shows. The other tests spawn entities, call item interactions directly or render
 * a screen and inspect what it recorded.
 */
package dev.ixravo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ixravo.entity.ModEntities;
import dev.ixravo.entity.MutatedPig;
import dev.ixravo.item.PortableCraftingMenu;
import java.util.List;
import net.fabricmc.loader.impl.launch.StandInLauncher;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class ShippedRecipesAndMobsTest {
    /**
     * JUnit builds a new instance per test, so boot runs before each one; player and level must
     * follow game because field initialisers run in declaration order and each reads the one
     * before.
     */
    private final StandInLauncher.Game game = StandInLauncher.boot();
    private final ServerPlayer player = game.player();
    private final ServerLevel level = player.level();

    /** Opens the portable crafting table and clicks each stack into the next grid slot; returns the result slot. */
    private ItemStack craft(ItemStack... grid) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BASIC_PORTABLE_CRAFTING_TABLE));
        ModItems.BASIC_PORTABLE_CRAFTING_TABLE.use(level, player, InteractionHand.MAIN_HAND);
        PortableCraftingMenu menu = assertInstanceOf(PortableCraftingMenu.class, player.containerMenu);
        for (int slot = 0; slot < grid.length; slot++) {
            menu.setCarried(grid[slot]);
            // Grid slots start at menu index 1, so stacks fill 1, 2, 3 and onward; a PICKUP click
            // with button 0 on an empty slot puts the whole carried stack there.
            menu.clicked(slot + 1, 0, ContainerInput.PICKUP, player);
        }
        return menu.getResultSlot().getItem();
    }

    @Test
    void aPotionOfMutationMakesAMutatedPigThatDropsMutatedPork() {
        Pig pig = EntityTypes.PIG.create(level, EntitySpawnReason.NATURAL);
        pig.setPos(40, 64, 40);
        level.addFreshEntity(pig);
        ItemStack potion = new ItemStack(ModItems.POTION_OF_MUTATION);
        player.setItemInHand(InteractionHand.MAIN_HAND, potion);
        potion.getItem().interactLivingEntity(potion, player, pig, InteractionHand.MAIN_HAND);
        AABB around = new AABB(35, 60, 35, 45, 70, 45);
        // getFirst throws, failing the test, if the potion left no MutatedPig in the box around
        // the pig's spot at 40, 64, 40.
        MutatedPig mutated = level.getEntitiesOfClass(MutatedPig.class, around).getFirst();
        assertEquals(ModEntities.MUTATED_PIG_VARIANT_KEY, mutated.getVariant().unwrapKey().orElseThrow());
        mutated.hurtServer(level, level.damageSources().playerAttack(player), 100);
        // Comparing whole lists demands that the kill leaves exactly one item entity in the box,
        // and that it is raw mutated pork.
        assertEquals(List.of(ModItems.RAW_MUTATED_PORK), level.getEntitiesOfClass(ItemEntity.class, around).stream()
                .map(drop -> drop.getItem().getItem()).toList());
    }

    @Test
    void theRecipeBrowserNamesTheArtisansTradeSetForItsWares() {
        ItemStack bottles = new ItemStack(Items.EXPERIENCE_BOTTLE);
        // This first result is discarded; the assertion reads a fresh query after four ticks and
        // prints the whole list on failure.
        RecipeAcquisition.sources(bottles);
        StandInLauncher.tick(4);
        assertTrue(RecipeAcquisition.sources(bottles).stream().anyMatch(source -> source.details()
                .contains("Declared trade sets: experience_works:experience_artisan/level_1")), RecipeAcquisition.sources(bottles).toString());
    }

    @Test
    void aPestleAndMortarGrindsRawIronIntoDust() {
        ItemStack result = craft(new ItemStack(ModItems.STONE_PESTLE_AND_MORTAR), new ItemStack(Items.RAW_IRON));
        assertEquals(ModItems.IRON_DUST, result.getItem());
        // One raw iron next to the pestle yields two dust.
        assertEquals(2, result.getCount());
    }

    @Test
    void grassAroundAnUnboundPocketPlanetAttunesItToTheOverworld() {
        ItemStack grass = new ItemStack(Items.GRASS_BLOCK);
        // Separate copies give each slot its own mutable stack; the planet is the fifth of nine,
        // grid index 5, ringed by grass.
        ItemStack result = craft(grass.copy(), grass.copy(), grass.copy(), grass.copy(), new ItemStack(ModItems.POCKET_PLANET),
                grass.copy(), grass.copy(), grass.copy(), grass.copy());
        assertEquals(ModItems.OVERWORLD_POCKET_PLANET, result.getItem());
    }

    @Test
    void dyeColoursAPortableDoppelchest() {
        // The first dye or doppelchest in grid order decides the colour, so the dye goes first.
        ItemStack result = craft(new ItemStack(Items.RED_DYE), new ItemStack(ModItems.INFUSED_PORTABLE_DOPPELCHEST));
        assertEquals(ModItems.INFUSED_PORTABLE_DOPPELCHEST, result.getItem());
        // Masking with 0xffffff keeps only the low 24 colour bits of the diffuse colour, the form
        // in which DYED_COLOR's rgb is compared.
        assertEquals(DyeColor.RED.getTextureDiffuseColor() & 0xffffff, result.get(DataComponents.DYED_COLOR).rgb());
    }

    @Test
    void theRecipeBrowserShowsThePotionOfLoveBrewedFromAnInfusedCarrot() {
        RecipeBrowserScreen browser = new RecipeBrowserScreen(null, PotionContents.createItemStack(Items.POTION, ModPotions.LOVE_POTION), false);
        // The browser becomes the client screen, then render state is extracted into a 427 by 240
        // GuiGraphicsExtractor whose texts and items lists record what was drawn.
        game.client().gui.setScreen(browser);
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(427, 240);
        browser.extractRenderState(graphics, 0, 0, 0);
        // The recipe pane is drawn first: input potion, reagent, result; the station names the brewing stand.
        assertTrue(graphics.texts.contains("item.minecraft.brewing_stand"), graphics.texts.toString());
        assertEquals(ModItems.INFUSED_CARROT, graphics.items.get(1).getItem());
        // Closing the screen leaves the client with nothing open afterwards.
        game.client().gui.setScreen(null);
    }
}
