/*
 * Covers several gameplay behaviours in a booted game. These are an extractor gated by redstone
 * that moves items between chests through pipes, eating from a lunch bag, firing an experience
 * bow, blocking with a shield, and crafting. The crafting tests cover recipe transfer into the
 * mod's table and into a vanilla one, and a mortar that stays in the grid. Fixtures are placed in
 * the server level at separate coordinates, use actions are called directly, and time advances
 * through StandInLauncher.tick. Crafting tests replace the server's recipes with only the recipe
 * under test before a menu opens.
 */
package dev.ixravo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ixravo.block.EnergeticCraftingTable;
import dev.ixravo.entity.ModEntities;
import dev.ixravo.item.LunchContainerItem;
import dev.ixravo.item.MortarGrindingRecipe;
import dev.ixravo.item.PlayerExperience;
import dev.ixravo.logistics.PipeSettingsMenu;
import java.util.Collections;
import java.util.List;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.impl.launch.StandInLauncher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RedstoneUseAndCraftingTest {
    private final StandInLauncher.Game game = StandInLauncher.boot();
    private final ServerPlayer player = game.player();
    private final ServerLevel level = player.level();

    @BeforeEach
    void emptyHandsAndNoMenu() {
        player.closeContainer();
        player.stopUsingItem();
        player.getInventory().clearContent();
    }

    private static BlockHitResult hit(BlockPos pos, Direction face) {
        // Unlike a face-offset hit, this hit point is the block centre, and only the face and
        // position are set.
        return new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false);
    }

    private Container chest(BlockPos pos) {
        level.setBlock(pos, Blocks.CHEST.defaultBlockState(), 3);
        // The chest's block entity serves as the container, so items are read and written in its
        // slots directly.
        return (Container) level.getBlockEntity(pos);
    }

    @Test
    void anExtractorSetToNeedASignalRunsOnlyNextToARedstoneBlock() {
        BlockPos start = new BlockPos(600, 64, 0);
        // The layout runs east from the source chest: pipe, pipe, then the target chest three
        // blocks away.
        Container from = chest(start), to = chest(start.relative(Direction.EAST, 3));
        level.setBlock(start.east(), ModBlocks.TRANSPORT_PIPE.defaultBlockState(), 3);
        level.setBlock(start.relative(Direction.EAST, 2), ModBlocks.TRANSPORT_PIPE.defaultBlockState(), 3);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ENERGETIC_EXTRACTOR));
        // The extractor is attached on the west face of the first pipe, towards the source chest.
        // The depositor goes on the east face of the second pipe, towards the target chest.
        ModItems.ENERGETIC_EXTRACTOR.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit(start.east(), Direction.WEST)));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.DEPOSITOR));
        ModItems.DEPOSITOR.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit(start.relative(Direction.EAST, 2), Direction.EAST)));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.snapTo(Vec3.atCenterOf(start.east().above()));
        // An empty-hand use on the extractor's face opens the pipe settings menu, and pressing its
        // REDSTONE button must be accepted.
        UseBlockCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND, hit(start.east(), Direction.WEST));
        assertTrue(assertInstanceOf(PipeSettingsMenu.class, player.containerMenu).clickMenuButton(player, PipeSettingsMenu.REDSTONE));
        player.closeContainer();
        from.setItem(0, new ItemStack(Items.COBBLESTONE, 4));
        StandInLauncher.tick(40);
        // After 40 ticks with no signal all four cobblestone are still in the source slot.
        assertEquals(4, from.getItem(0).getCount());
        // A redstone block under the extractor's pipe powers it, and after 60 more ticks the whole
        // stack of four has arrived in the target's first slot.
        level.setBlock(start.east().below(), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        StandInLauncher.tick(60);
        assertTrue(from.getItem(0).isEmpty());
        assertTrue(ItemStack.matches(new ItemStack(Items.COBBLESTONE, 4), to.getItem(0)));
    }

    @Test
    void usingALunchBagEatsItsFoodOneItemPerEatingTime() {
        ItemStack bag = new ItemStack(ModItems.LUNCH_BAG);
        ((LunchContainerItem) ModItems.LUNCH_BAG).insert(bag, new ItemStack(Items.CARROT, 2));
        player.setItemInHand(InteractionHand.MAIN_HAND, bag);
        // Eating with negative nutrition lowers food by ten from the full 20, leaving 10.
        player.getFoodData().eat(-10, 0.0F); // ten points of hunger lost
        ModItems.LUNCH_BAG.use(level, player, InteractionHand.MAIN_HAND);
        StandInLauncher.tick(70);
        // Two carrots at 3 nutrition each bring food from 10 to 16, the bag ends empty, and use
        // has stopped by itself within the 70 ticks.
        assertEquals(16, player.getFoodData().getFoodLevel());
        assertEquals(0, LunchContainerItem.count(bag));
        assertFalse(player.isUsingItem());
    }

    @Test
    void anExperienceBowDrawnForASecondShootsOnReleaseAndCostsExperience() {
        player.giveExperiencePoints(5);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.INFUSED_ALLOY_BOW));
        ModItems.INFUSED_ALLOY_BOW.use(level, player, InteractionHand.MAIN_HAND);
        // The bow is drawn for 20 ticks, one second at 20 ticks per second, before release.
        StandInLauncher.tick(20);
        player.releaseUsingItem();
        // Starting from 5 points, one shot leaves 4, so a single arrow costs one experience point.
        assertEquals(4, PlayerExperience.points(player));
        assertEquals(1, level.getEntitiesOfClass(Arrow.class, player.getBoundingBox().inflate(4.0D)).size());
    }

    @Test
    void aRaisedShieldBlocksAHitFromTheFrontAndWears() {
        player.snapTo(new Vec3(620.5D, 64.0D, 0.5D), 0.0F, 0.0F);
        LivingEntity attacker = ModEntities.END_ALIEN_PIRATE.create(level, EntitySpawnReason.COMMAND);
        // With yaw 0 the player faces south, and the attacker is placed two blocks along the view
        // vector, so the hit comes from in front.
        attacker.snapTo(player.position().add(player.getViewVector(1.0F).scale(2.0D)));
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ModItems.INFUSED_ALLOY_SHIELD));
        ModItems.INFUSED_ALLOY_SHIELD.use(level, player, InteractionHand.OFF_HAND);
        // The shield is raised for five ticks before the hit is dealt.
        StandInLauncher.tick(5);
        float health = player.getHealth();
        player.hurtServer(level, level.damageSources().mobAttack(attacker), 5.0F);
        assertEquals(health, player.getHealth());
        // Health is unchanged by the 5-point hit, and the shield's damage value becomes 6.
        assertEquals(6, player.getOffhandItem().getDamageValue());
    }
    private EnergeticCraftingTable.Menu openTable(BlockPos pos, RecipeHolder<?> recipe) {
        // The server's recipes are replaced by the single given recipe, so no other recipe can
        // match the grid.
        game.server().getRecipeManager().replaceRecipes(List.of(recipe));
        level.setBlock(pos, ModBlocks.ENERGETIC_CRAFTING_TABLE.defaultBlockState(), 3);
        // The player stands two blocks south, facing north towards the table, before using it
        // without an item.
        player.snapTo(Vec3.atCenterOf(pos.relative(Direction.SOUTH, 2)), 180, 0);
        level.getBlockState(pos).useWithoutItem(level, player, hit(pos, Direction.UP));
        return assertInstanceOf(EnergeticCraftingTable.Menu.class, player.containerMenu);
    }

    private static ResourceKey<Recipe<?>> key(String name) {
        // Builds a key in the recipe registry, with the given name in the default namespace.
        return ResourceKey.create(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("recipe")), Identifier.withDefaultNamespace(name));
    }

    @Test
    void theRecipeTransferFillsATablesGridFromTheChestBesideIt() {
        ShapelessRecipe recipe = new ShapelessRecipe("", CraftingBookCategory.MISC, new ItemStackTemplate(Items.IRON_INGOT),
                Collections.nCopies(9, Ingredient.of(Items.IRON_NUGGET)));
        BlockPos pos = new BlockPos(640, 64, 0);
        Container storage = chest(pos.west());
        storage.setItem(0, new ItemStack(Items.IRON_NUGGET, 9));
        EnergeticCraftingTable.Menu menu = openTable(pos, new RecipeHolder<>(key("iron_ingot_from_nuggets"), recipe));
        // The payload is handled as if it came from the client, addressed by the menu's container
        // id and carrying the recipe's first display.
        ServerPlayNetworking.receive(player, new RecipeTransferPayload(menu.containerId, 1, recipe.display().getFirst(), true, false));
        // The nine nuggets come from the chest west of the table, one per grid slot, leaving the
        // chest's slot empty.
        assertTrue(menu.getInputGridSlots().stream().allMatch(slot -> slot.getItem().is(Items.IRON_NUGGET)));
        assertTrue(storage.getItem(0).isEmpty());
    }

    @Test
    void theRecipeTransferFillsACraftingTableOpenedByUsingIt() {
        ShapelessRecipe recipe = new ShapelessRecipe("", CraftingBookCategory.MISC, new ItemStackTemplate(Items.IRON_INGOT),
                Collections.nCopies(9, Ingredient.of(Items.IRON_NUGGET)));
        game.server().getRecipeManager().replaceRecipes(List.of(new RecipeHolder<>(key("iron_ingot_from_nuggets"), recipe)));
        BlockPos pos = new BlockPos(660, 64, 0);
        level.setBlock(pos, Blocks.CRAFTING_TABLE.defaultBlockState(), 3);
        player.snapTo(Vec3.atCenterOf(pos.relative(Direction.SOUTH, 2)), 180, 0);
        // The nuggets sit in the player's first inventory slot, since a vanilla crafting table has
        // no neighbouring chest to draw from.
        player.getInventory().setItem(0, new ItemStack(Items.IRON_NUGGET, 9));
        level.getBlockState(pos).useWithoutItem(level, player, hit(pos, Direction.UP));
        CraftingMenu menu = assertInstanceOf(CraftingMenu.class, player.containerMenu);
        // Opening the table must also show the vanilla crafting screen on the client.
        assertInstanceOf(CraftingScreen.class, Minecraft.getInstance().gui.screen());
        ServerPlayNetworking.receive(player, new RecipeTransferPayload(menu.containerId, 1, recipe.display().getFirst(), true, false));
        // Transfer fills the grid from the player's inventory, so the result slot shows an iron
        // ingot and inventory slot 0 ends empty.
        assertTrue(menu.getResultSlot().getItem().is(Items.IRON_INGOT));
        assertTrue(player.getInventory().getItem(0).isEmpty());
    }

    @Test
    void grindingWithAPestleAndMortarLeavesTheWornMortarInTheGrid() {
        EnergeticCraftingTable.Menu menu = openTable(new BlockPos(650, 64, 0), new RecipeHolder<>(key("mortar_grinding"), new MortarGrindingRecipe()));
        menu.setCarried(new ItemStack(ModItems.STONE_PESTLE_AND_MORTAR));
        // Slot 1 receives the mortar and slot 2 the ingot, and clicking slot 0, the result slot,
        // takes the crafted output.
        menu.clicked(1, 0, ContainerInput.PICKUP, player);
        menu.setCarried(new ItemStack(Items.IRON_INGOT));
        menu.clicked(2, 0, ContainerInput.PICKUP, player);
        menu.clicked(0, 0, ContainerInput.PICKUP, player);
        assertTrue(menu.getCarried().is(ModItems.IRON_DUST));
        // The mortar stays in its grid slot with one point of damage instead of being consumed,
        // and no copy of it reaches the player's inventory.
        assertEquals(1, menu.getSlot(1).getItem().getDamageValue());
        assertTrue(menu.getSlot(1).getItem().is(ModItems.STONE_PESTLE_AND_MORTAR));
        assertEquals(0, player.getInventory().countItem(ModItems.STONE_PESTLE_AND_MORTAR));
    }
}
