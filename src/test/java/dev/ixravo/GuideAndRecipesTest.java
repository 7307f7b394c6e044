/*
 * Covers how the recipe browser and the guide get data from the server. Acquisition queries come
 * back as JSON array strings, and catalog search has its own syntax. The shopping list merges
 * entries and shows progress on the HUD, and guide catalogs and articles are served. Client
 * lookups start empty and fill in after a few ticks.
 */
package dev.ixravo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dev.daldalor.guide.GuideClient;
import dev.daldalor.guide.GuideRepository;
import dev.ixravo.acquisition.AcquisitionIndex;
import dev.ixravo.acquisition.AcquisitionSource;
import java.util.List;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.impl.launch.StandInLauncher;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class GuideAndRecipesTest {
    private final StandInLauncher.Game game = StandInLauncher.boot();

    @Test
    void theRecipeBrowserAsksTheServerHowAnItemIsObtainedAndShowsTheAnswer() {
        ItemStack wax = new ItemStack(ModItems.WARDBLOOM_WAX);
        // Before any tick the wax has no sources and is reported as loading; four ticks later the
        // answer holds the beekeeping source.
        assertEquals(List.of(), RecipeAcquisition.sources(wax));
        assertTrue(RecipeAcquisition.loading(wax));
        StandInLauncher.tick(4);
        List<AcquisitionSource> sources = RecipeAcquisition.sources(wax);
        assertTrue(sources.stream().anyMatch(source -> source.title().equals("Bloom-fed beekeeping")), sources.toString());
    }

    @Test
    void acquisitionAnswersAreBoundedDeduplicatedAndOnlyForKnownItems() {
        // Registers 100 distinct flint sources to exceed the cap, two identical iron ingot sources
        // to test merging, and one source for an item that does not exist.
        AcquisitionIndex.register((server, add) -> {
            for (int i = 0; i < 100; i++) add.accept("minecraft:flint", new AcquisitionSource("Test", "Source " + i, "minecraft:flint", List.of()));
            for (int i = 0; i < 2; i++) add.accept("minecraft:iron_ingot", new AcquisitionSource("Test", "Smelting", "minecraft:furnace", List.of()));
            add.accept("minecraft:no_such_item", new AcquisitionSource("Test", "Ghost", "minecraft:flint", List.of()));
        });
        var rows = JsonParser.parseString(AcquisitionIndex.query(game.server(), "minecraft:flint")).getAsJsonArray();
        // 79 sources keep their order, then one row says more exist.
        assertEquals(80, rows.size());
        // Index 78 is the last source kept, so sources 79 through 99, 21 in all, are dropped;
        // index 79's category marks the overflow.
        assertEquals("Source 78", rows.get(78).getAsJsonObject().get("title").getAsString());
        assertEquals("Coverage", rows.get(79).getAsJsonObject().get("category").getAsString());
        // The two identical iron ingot sources collapse into a single row.
        assertEquals(1, JsonParser.parseString(AcquisitionIndex.query(game.server(), "minecraft:iron_ingot")).getAsJsonArray().size());
        // An unregistered id and a malformed id both give the literal empty array.
        assertEquals("[]", AcquisitionIndex.query(game.server(), "minecraft:no_such_item"));
        assertEquals("[]", AcquisitionIndex.query(game.server(), "not an id"));
    }

    // The ore feature comes from src/test/resources/data/acquisitiontest/worldgen.
    @Test
    void anOrePlacedByAnOreFeatureListsWorldGenerationAmongItsSources() {
        var rows = JsonParser.parseString(AcquisitionIndex.query(game.server(), "minecraft:ancient_debris")).getAsJsonArray();
        // Passes as long as any row has the World Generation category, whatever other rows the ore
        // returns.
        assertTrue(rows.asList().stream().anyMatch(row -> row.getAsJsonObject().get("category").getAsString().equals("World Generation")), rows.toString());
    }

    @Test
    void recipeBrowserSearchCombinesTermsPrefixesAndQuotedPhrases() {
        List<RecipeItemSearch.Entry> items = DaldaLorCatalog.items();
        // Combines a quoted mod-name phrase after @, a type:tool field and a plain term; every hit
        // must be in the experience_works namespace and contain paxel.
        List<RecipeItemSearch.Entry> found = DaldaLorCatalog.filter(items, "@\"Experience Works\" type:tool paxel");
        assertTrue(found.stream().anyMatch(entry -> entry.stack().is(ModItems.INFUSED_ALLOY_PAXEL)));
        assertTrue(found.stream().allMatch(entry -> entry.id().startsWith("experience_works:") && entry.id().contains("paxel")));
        // Restricting to the minecraft namespace finds no paxel.
        assertTrue(DaldaLorCatalog.filter(items, "@minecraft paxel").isEmpty());
        // Blank search lists everything; an unknown prefix is plain text.
        assertEquals(items.size(), DaldaLorCatalog.filter(items, "  ").size());
        assertEquals(List.of(), DaldaLorCatalog.filter(items, "nosuchfield:paxel"));
        // A namespaced id is also read as plain text and matches the item's full id.
        assertTrue(DaldaLorCatalog.filter(items, "minecraft:iron_pickaxe").stream().anyMatch(entry -> entry.stack().is(Items.IRON_PICKAXE)));
    }

    @Test
    void theShoppingListMergesSameItemsCapsAmountsAndShowsProgressOnTheHud() {
        DaldaLorState.load();
        // Loading state and then resetting leaves the list empty whatever was saved before.
        ShoppingList.reset();
        // Flint wanted 2, then 999,999 more, merges into one entry; 1,000,001 is capped at
        // 1,000,000. The stored item keeps a count of 1, not the stack's 3.
        ShoppingList.add(new ItemStack(Items.FLINT, 3), 2);
        ShoppingList.add(new ItemStack(Items.FLINT), 999_999);
        // An empty stack and a zero amount are ignored, while the renamed flint counts as a
        // different item, leaving two entries.
        ShoppingList.add(ItemStack.EMPTY, 5);
        ShoppingList.add(new ItemStack(Items.IRON_INGOT), 0);
        ItemStack named = new ItemStack(Items.FLINT);
        named.set(DataComponents.CUSTOM_NAME, Component.literal("Lucky flint"));
        ShoppingList.add(named, 4);
        assertEquals(2, ShoppingList.entries.size());
        assertEquals(1_000_000, ShoppingList.entries.getFirst().wanted);
        assertEquals(1, ShoppingList.entries.getFirst().item.getCount());

        // Once pinned, the list is drawn on the HUD; the seven plain flint count toward the plain
        // entry only, so the renamed one stays at 0/4.
        ShoppingList.pinned = true;
        game.client().player.getInventory().add(new ItemStack(Items.FLINT, 7));
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(427, 240);
        HudElementRegistry.extract(graphics, DeltaTracker.ONE);
        assertTrue(graphics.texts.contains("Lucky flint 0/4"), graphics.texts.toString());
        assertTrue(graphics.texts.stream().anyMatch(text -> text.contains("flint 7/")), graphics.texts.toString());
    }

    // The guide pages come from src/test/resources/data/guidetest/recipe_tree (what a data pack ships).
    @Test
    void theGuideBookLearnsFromTheServerWhichItemsHaveArticles() {
        // Before the ticks the client knows of no articles; after them flint has one.
        assertFalse(GuideClient.hasArticle(new ItemStack(Items.FLINT)));
        StandInLauncher.tick(4);
        assertTrue(GuideClient.hasArticle(new ItemStack(Items.FLINT)));
        // Iron ingots only appear in a hidden chapter and in an invalid article.
        assertFalse(GuideClient.hasArticle(new ItemStack(Items.IRON_INGOT)));
    }

    @Test
    void theGuideServesOnlyValidVisibleArticlesWithTheirSettingsFilledIn() {
        // Keeps only rows from the guidetest namespace, formatted as kind and id, and expects the
        // guide before its articles in this order.
        List<String> rows = GuideRepository.catalog(game.server()).stream()
                .filter(row -> row.get("id").getAsString().startsWith("guidetest:"))
                .map(row -> row.get("kind").getAsString() + " " + row.get("id").getAsString()).toList();
        assertEquals(List.of("guide guidetest:tools", "article guidetest:flint", "article guidetest:veins"), rows);
        JsonObject flint = JsonParser.parseString(GuideRepository.article(game.server(), "guidetest:flint")).getAsJsonObject();
        // A block under a failing condition is dropped; unknown values show a placeholder.
        assertEquals(1, flint.getAsJsonArray("blocks").size());
        assertEquals("Grinding gives 1 XP; [value unavailable].",
                flint.getAsJsonArray("blocks").get(0).getAsJsonObject().get("text").getAsString());
        // A hidden article and an invalid one both give an empty object rather than an error.
        assertEquals("{}", GuideRepository.article(game.server(), "guidetest:secret"));
        assertEquals("{}", GuideRepository.article(game.server(), "guidetest:broken"));
    }
}
