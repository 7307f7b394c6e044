/*
 * Tests the autocrafting chain end to end on a game booted by StandInLauncher. Patterns are
 * recorded through the pattern card's own menu. Then a table is built with an autocrafter and a
 * chest and opened by the player. Requests go in through ServerPlayNetworking.receive, as if sent
 * by the client. After ticks let the jobs run, the chest contents, the table menu's message and
 * the autocrafter's job list are checked. JUnit makes a new instance for each test, so every test
 * boots its own game through the field initialisers. Each test builds at a different x so the
 * blocks of different tests never overlap.
 */
package dev.ixravo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ixravo.autocrafting.AutocrafterBlockEntity;
import dev.ixravo.autocrafting.CraftingNetworking;
import dev.ixravo.autocrafting.PatternMenu;
import dev.ixravo.block.EnergeticCraftingTable;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.loader.impl.launch.StandInLauncher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AutocraftingTest {
    private final StandInLauncher.Game game = StandInLauncher.boot();
    private final ServerPlayer player = game.player();
    private final ServerLevel level = player.level();

    /**
     * Runs before every test, so each starts with exactly these two recipes, no open menu and an
     * empty inventory.
     */
    @BeforeEach
    void vanillaIronRecipesAndEmptyHands() {
        // The data pack's two iron recipes: an ingot into nine nuggets and nine nuggets back into an ingot.
        game.server().getRecipeManager().replaceRecipes(List.of(
                recipe("iron_nugget", new ItemStackTemplate(Items.IRON_NUGGET.builtInRegistryHolder(), 9, DataComponentPatch.EMPTY),
                        List.of(Ingredient.of(Items.IRON_INGOT))),
                recipe("iron_ingot_from_nuggets", new ItemStackTemplate(Items.IRON_INGOT),
                        Collections.nCopies(9, Ingredient.of(Items.IRON_NUGGET)))));
        // Closing comes first so that a leftover menu is ended before the inventory is cleared
        // under it.
        player.closeContainer();
        player.getInventory().clearContent();
    }

    /**
     * Wraps a shapeless recipe in a holder keyed under the recipe registry in the vanilla
     * namespace, using the given name as the path.
     */
    private static RecipeHolder<?> recipe(String name, ItemStackTemplate result, List<Ingredient> ingredients) {
        return new RecipeHolder<>(ResourceKey.create(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("recipe")),
                Identifier.withDefaultNamespace(name)), new ShapelessRecipe("", CraftingBookCategory.MISC, result, ingredients));
    }

    /** Records a crafting pattern the way a player does: the card's editor, an ingredient clicked into each input slot. */
    private ItemStack pattern(Item ingredient, int inputs) {
        // The card has to be held in the main hand, because its use opens the editor and the
        // recorded card is read back from that same hand at the end.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.CRAFTING_PATTERN));
        ModItems.CRAFTING_PATTERN.use(level, player, InteractionHand.MAIN_HAND);
        PatternMenu menu = assertInstanceOf(PatternMenu.class, player.containerMenu);
        menu.setCarried(new ItemStack(ingredient));
        // Each PICKUP click with the carried ingredient fills one input slot, from 0 to inputs
        // minus 1; inputs 9 fills the whole 3 by 3 grid.
        for (int slot = 0; slot < inputs; slot++) menu.clicked(slot, 0, ContainerInput.PICKUP, player);
        // Carried is cleared before closing so the ingredient is not put into the inventory when
        // the menu closes.
        menu.setCarried(ItemStack.EMPTY);
        player.closeContainer();
        // Returns a copy so later changes to the hand do not reach the stored card.
        return player.getMainHandItem().copy();
    }

    /** A tier-4 table with an autocrafter on its west side and a chest on its east side, opened facing north. */
    private EnergeticCraftingTable.Menu workshop(BlockPos table, Container[] chest, ItemStack... patterns) {
        // Flag 3 is Block.UPDATE_ALL: neighbours are notified and clients are sent the change.
        level.setBlock(table, ModBlocks.ENDERIC_CRAFTING_TABLE.defaultBlockState(), 3);
        level.setBlock(table.west(), ModBlocks.AUTOCRAFTER.defaultBlockState(), 3);
        // Patterns fill the autocrafter's slots in argument order, starting at 0.
        for (int slot = 0; slot < patterns.length; slot++) crafter(table).setItem(slot, patterns[slot]);
        level.setBlock(table.east(), Blocks.CHEST.defaultBlockState(), 3);
        // The chest comes back through a one-element array, because the return value is already
        // the menu.
        chest[0] = (Container) level.getBlockEntity(table.east());
        // Two blocks south with yaw 180 faces north, toward the table, so the use below is within
        // reach.
        player.snapTo(Vec3.atCenterOf(table.relative(Direction.SOUTH, 2)), 180, 0);
        level.getBlockState(table).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(table), Direction.UP, table, false));
        // One tick passes before the open menu's type is checked.
        StandInLauncher.tick(1);
        return assertInstanceOf(EnergeticCraftingTable.Menu.class, player.containerMenu);
    }

    private AutocrafterBlockEntity crafter(BlockPos table) {
        return (AutocrafterBlockEntity) level.getBlockEntity(table.west());
    }

    /**
     * Delivers a request packet as the client would; in these tests action 0 previews, 1 queues
     * and 2 cancels the job with the given id.
     */
    private void request(EnergeticCraftingTable.Menu menu, int action, Item item, int count, UUID job) {
        ServerPlayNetworking.receive(player, new CraftingNetworking.Request(menu.containerId, action, ItemVariant.of(new ItemStack(item)), count, job));
    }

    private static String name(Item item) {
        return new ItemStack(item).getHoverName().getString();
    }

    /**
     * Totals the item over every slot, so split stacks add up; an item that is absent gives 0.
     */
    private static int count(Container container, Item item) {
        int total = 0;
        for (int slot = 0; slot < container.getContainerSize(); slot++)
            if (container.getItem(slot).is(item)) total += container.getItem(slot).getCount();
        return total;
    }

    @Test
    void aRecordedPatternLetsTheAutocrafterFulfilACraftRequestFromStorage() {
        // A single ingot input matches the ingot-to-nine-nuggets recipe.
        ItemStack card = pattern(Items.IRON_INGOT, 1);
        Container[] chest = new Container[1];
        EnergeticCraftingTable.Menu menu = workshop(new BlockPos(500, 64, 0), chest, card);
        chest[0].setItem(0, new ItemStack(Items.IRON_INGOT, 3));
        // 18 nuggets at nine per craft is 2 operations, and 3 stored ingots cover them.
        request(menu, 1, Items.IRON_NUGGET, 18, new UUID(0, 0));
        assertEquals("Queued 18 × " + name(Items.IRON_NUGGET) + ". Ready: 2 operations", menu.craftingMessage);
        // 60 ticks give the crafter time to run both operations; 2 ingots are used and 1 is left.
        StandInLauncher.tick(60);
        assertEquals(18, count(chest[0], Items.IRON_NUGGET));
        assertEquals(1, count(chest[0], Items.IRON_INGOT));
        // A finished job is removed from the crafter's list.
        assertTrue(crafter(new BlockPos(500, 64, 0)).jobs.isEmpty());
    }

    @Test
    void aPreviewNamesTheRawItemsStorageCannotSupply() {
        Container[] chest = new Container[1];
        EnergeticCraftingTable.Menu menu = workshop(new BlockPos(510, 64, 0), chest, pattern(Items.IRON_INGOT, 1));
        chest[0].setItem(0, new ItemStack(Items.IRON_INGOT, 2));
        // A preview only: 45 nuggets need 5 crafts of one ingot each, and 2 stored ingots leave 3
        // missing.
        request(menu, 0, Items.IRON_NUGGET, 45, new UUID(0, 0));
        assertEquals("Missing: 3 " + name(Items.IRON_INGOT), menu.craftingMessage);
    }

    @Test
    void patternsThatCraftEachOtherAreReportedAsADependencyLoop() {
        Container[] chest = new Container[1];
        // The nine-nugget card makes an ingot and the one-ingot card makes nuggets, so each
        // pattern's output is the other's input.
        EnergeticCraftingTable.Menu menu = workshop(new BlockPos(520, 64, 0), chest,
                pattern(Items.IRON_NUGGET, 9), pattern(Items.IRON_INGOT, 1));
        // With an empty chest, an ingot can only come from nuggets that themselves need an ingot,
        // so the request is refused and no job is queued.
        request(menu, 1, Items.IRON_INGOT, 1, new UUID(0, 0));
        assertEquals("Recipe dependency loop: " + name(Items.IRON_INGOT), menu.craftingMessage);
        assertTrue(crafter(new BlockPos(520, 64, 0)).jobs.isEmpty());
    }

    @Test
    void cancellingAReservedJobReturnsItsIngredientsToStorage() {
        BlockPos table = new BlockPos(530, 64, 0);
        Container[] chest = new Container[1];
        EnergeticCraftingTable.Menu menu = workshop(table, chest, pattern(Items.IRON_INGOT, 1));
        chest[0].setItem(0, new ItemStack(Items.IRON_INGOT, 4));
        // 36 nuggets is 4 crafts and takes all 4 stored ingots.
        request(menu, 1, Items.IRON_NUGGET, 36, new UUID(0, 0));
        // Ticks one at a time, for at most 20 ticks, until the chest has no ingots, so the job is
        // seen just after it takes its ingredients.
        for (int i = 0; i < 20 && count(chest[0], Items.IRON_INGOT) > 0; i++) StandInLauncher.tick(1);
        assertEquals("Ingredients reserved", crafter(table).jobs.getFirst().status);
        // The cancel names the job by the id the crafter gave it.
        request(menu, 2, Items.IRON_NUGGET, 36, crafter(table).jobs.getFirst().id);
        StandInLauncher.tick(10);
        assertTrue(crafter(table).jobs.isEmpty());
        // All 4 ingots come back and no nuggets were left in the chest.
        assertEquals(4, count(chest[0], Items.IRON_INGOT));
        assertEquals(0, count(chest[0], Items.IRON_NUGGET));
    }

    @Test
    void aProcessingMachineServesOneJobAtATimeWhileOthersWaitForIt() {
        // The machine chest sits north of the autocrafter, which is west of the table.
        BlockPos table = new BlockPos(540, 64, 0), machine = table.west().north();
        level.setBlock(machine, Blocks.CHEST.defaultBlockState(), 3);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.CRAFTING_PATTERN));
        ModItems.CRAFTING_PATTERN.use(level, player, InteractionHand.MAIN_HAND);
        PatternMenu editor = assertInstanceOf(PatternMenu.class, player.containerMenu);
        // The card's own hotbar slot (after 18 ghost slots and 27 inventory slots) stays locked.
        editor.clicked(45 + player.getInventory().getSelectedSlot(), 0, ContainerInput.PICKUP, player);
        // Nothing can be picked up from the locked card slot.
        assertTrue(editor.getCarried().isEmpty());
        // Button 0 must be accepted before the slots are filled: cobblestone goes into slot 0 and
        // stone into slot 9.
        assertTrue(editor.clickMenuButton(player, 0));
        editor.setCarried(new ItemStack(Items.COBBLESTONE));
        editor.clicked(0, 0, ContainerInput.PICKUP, player);
        editor.setCarried(new ItemStack(Items.STONE));
        editor.clicked(9, 0, ContainerInput.PICKUP, player);
        editor.setCarried(ItemStack.EMPTY);
        player.closeContainer();
        // Sneak-using the card on the machine chest links the pattern to that block; shift is
        // released straight after so later uses act normally.
        player.setShiftKeyDown(true);
        ModItems.CRAFTING_PATTERN.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(machine), Direction.UP, machine, false)));
        player.setShiftKeyDown(false);
        Container[] chest = new Container[1];
        EnergeticCraftingTable.Menu menu = workshop(table, chest, player.getMainHandItem().copy());
        chest[0].setItem(0, new ItemStack(Items.COBBLESTONE, 2));
        // Two identical requests for one stone each, each needing one of the two stored
        // cobblestone.
        request(menu, 1, Items.STONE, 1, new UUID(0, 0));
        request(menu, 1, Items.STONE, 1, new UUID(0, 0));
        StandInLauncher.tick(40);
        // After 40 ticks the first job holds the machine, so the second job reports that it is
        // waiting.
        assertEquals("Waiting: processing machine busy", crafter(table).jobs.get(1).status);
        Container machineChest = (Container) level.getBlockEntity(machine);
        // Only the first job's cobblestone has reached the machine so far.
        assertEquals(1, count(machineChest, Items.COBBLESTONE));
        // The machine does its work; once the first job collects it, the second job gets the machine.
        machineChest.setItem(0, new ItemStack(Items.STONE));
        StandInLauncher.tick(40);
        // The first job has collected its stone, and the second job's cobblestone now sits in the
        // machine.
        assertEquals(1, count(chest[0], Items.STONE));
        assertEquals(1, count(machineChest, Items.COBBLESTONE));
    }
}
