/*
 * Drives the mod's items, mobs and world features through a booted game and checks the world state
 * that results. Every test takes the player and its level from StandInLauncher.boot() and builds
 * what it needs with setBlock or fill at coordinates of its own. It then acts through an item's
 * use, useOn or interactLivingEntity method, the player's game mode or a server command, and
 * advances time with StandInLauncher.tick before asserting on positions, block states, entities
 * and returned InteractionResults. Tick counts are chosen to land just past or just short of a
 * timer, so they are boundaries and not loose waits.
 */
package dev.ixravo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import dev.ixravo.entity.BlackPhillip;
import dev.ixravo.entity.ModEntities;
import dev.ixravo.entity.SebrightChicken;
import dev.ixravo.item.MobBottleItem;
import dev.ixravo.item.PlayerExperience;
import dev.ixravo.item.PocketPlanetItem;
import dev.ixravo.world.PocketPlanets;
import dev.ixravo.world.PortalOrbLink;
import dev.ixravo.world.PortalOrbLinks;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.impl.launch.StandInLauncher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class ItemsMobsWorldTest {
    /**
     * JUnit creates a new test instance per method, so boot() runs before every test. The three
     * fields initialise in declaration order, and player and level need game to be set first.
     */
    private final StandInLauncher.Game game = StandInLauncher.boot();
    private final ServerPlayer player = game.player();
    private final ServerLevel level = player.level();

    /**
     * Walks the closed box with both corners included, so origin to origin.offset(0, 0, 5) sets
     * six blocks. betweenClosed hands out one mutable position that it changes between steps,
     * which is why each is copied with immutable() before use. Flag 3 both updates neighbours and
     * sends the change to clients.
     */
    private void fill(BlockPos from, BlockPos to, Block block) {
        for (BlockPos pos : BlockPos.betweenClosed(from, to)) level.setBlock(pos.immutable(), block.defaultBlockState(), 3);
    }

    @Test
    void veinMiningPreviewsTheStruckOreAndAtMostThreeMatchingNeighbours() {
        BlockPos origin = new BlockPos(100, 10, 100);
        // Six iron ores run from origin along positive z, with a copper ore directly under origin
        // as a different ore touching the vein.
        fill(origin, origin.offset(0, 0, 5), Blocks.IRON_ORE);
        level.setBlock(origin.below(), Blocks.COPPER_ORE.defaultBlockState(), 3);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
        // The client reports exact matching, so copper does not join an iron vein.
        ServerPlayNetworking.receive(player, new VeinMining.Input(true, false));
        // The preview starts with the struck block and then takes matching neighbours in order
        // along the line. Of the five further iron ores only z+1 to z+3 are listed, so the list
        // holds four positions and the copper is absent.
        List<BlockPos> vein = VeinMining.preview(level, player, origin, Direction.NORTH);
        assertEquals(List.of(origin, origin.south(), origin.offset(0, 0, 2), origin.offset(0, 0, 3)), vein);
        // A block with a block entity never starts a vein; a bare hand is no correct tool for ore.
        level.setBlock(origin.above(), Blocks.FURNACE.defaultBlockState(), 3);
        assertEquals(List.of(), VeinMining.preview(level, player, origin.above(), Direction.NORTH));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        assertEquals(List.of(), VeinMining.preview(level, player, origin, Direction.NORTH));
        ServerPlayNetworking.receive(player, new VeinMining.Input(false, true));
    }

    @Test
    void aPaxelMinesItsBlocksForExperienceAndOthersForNone() {
        BlockPos pos = new BlockPos(200, 64, 200);
        level.setBlock(pos, Blocks.COBBLESTONE.defaultBlockState(), 3);
        level.setBlock(pos.east(), Blocks.OBSIDIAN.defaultBlockState(), 3);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.INFUSED_ALLOY_PAXEL));
        // The box reaches 3 blocks past pos on every side, so it covers orbs from both the
        // cobblestone and the obsidian next to it.
        AABB around = new AABB(pos).inflate(3);
        assertTrue(player.gameMode.destroyBlock(pos));
        assertTrue(level.getBlockState(pos).isAir());
        // Breaking cobblestone with the paxel spawns one experience orb and costs the tool one
        // point of durability.
        assertEquals(1, level.getEntitiesOfClass(ExperienceOrb.class, around).size());
        assertEquals(1, player.getMainHandItem().getDamageValue());
        assertTrue(player.gameMode.destroyBlock(pos.east()));
        // The obsidian breaks as well, yet the orb count stays at 1, so no orb was added for it.
        assertEquals(1, level.getEntitiesOfClass(ExperienceOrb.class, around).size());
    }

    @Test
    void waybackDustReturnsToTheFirstPointAfterTheSummedTimeButNotIntoABlockedSpot() {
        Vec3 start = new Vec3(300.5, 64, 300.5), away = new Vec3(340.5, 64, 340.5);
        // The player must stand at start when the dust is first used, since that use fixes the
        // return point.
        player.teleportTo(level, start.x, start.y, start.z, Set.of(), 0, 0, true);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WAYBACK_DUST, 3));
        assertEquals(InteractionResult.SUCCESS, ModItems.WAYBACK_DUST.use(level, player, InteractionHand.MAIN_HAND));
        player.teleportTo(level, away.x, away.y, away.z, Set.of(), 0, 0, true);
        // A second use adds 200 ticks to the same timer and keeps the first return point.
        ModItems.WAYBACK_DUST.use(level, player, InteractionHand.MAIN_HAND);
        // Two of the three dusts are used, one per use, leaving one.
        assertEquals(1, player.getMainHandItem().getCount());
        // Two uses give 200 + 200 = 400 ticks, so after 201 the player is still away. Only after a
        // further 200, 401 in total, are they back at start.
        StandInLauncher.tick(201);
        assertEquals(away, player.position());
        StandInLauncher.tick(200);
        assertEquals(start, player.position());

        // The last dust starts a fresh 200-tick timer while the player stands at start again, so
        // start becomes the return point.
        ModItems.WAYBACK_DUST.use(level, player, InteractionHand.MAIN_HAND);
        player.teleportTo(level, away.x, away.y, away.z, Set.of(), 0, 0, true);
        fill(BlockPos.containing(start), BlockPos.containing(start).above(), Blocks.COBBLESTONE);
        // After 201 ticks this timer has run out, yet the player stays away because cobblestone
        // now fills both the feet and head blocks at start.
        StandInLauncher.tick(201);
        assertEquals(away, player.position());
    }

    @Test
    void theTeleportStaffLandsInFrontOfTheWallOrOnTopWhenTheFrontIsWater() {
        // With yaw 0 the player looks toward positive z, so the wall is five blocks straight ahead
        // at eye height.
        BlockPos wall = new BlockPos(800, 65, 805);
        level.setBlock(wall, Blocks.COBBLESTONE.defaultBlockState(), 3);
        player.teleportTo(level, 800.5, 64, 800.5, Set.of(), 0, 0, true);
        ItemStack staff = new ItemStack(ModItems.INFUSED_STAFF_OF_TELEPORTATION);
        player.setItemInHand(InteractionHand.MAIN_HAND, staff);
        assertEquals(InteractionResult.SUCCESS, staff.getItem().use(level, player, InteractionHand.MAIN_HAND));
        // The staff stops short of the wall, landing on the bottom centre of the block just north
        // of it, at 800.5, 65, 804.5.
        assertEquals(Vec3.atBottomCenterOf(wall.north()), player.position());

        player.teleportTo(level, 800.5, 64, 800.5, Set.of(), 0, 0, true);
        level.setBlock(wall.north(), Blocks.WATER.defaultBlockState(), 3);
        assertEquals(InteractionResult.SUCCESS, staff.getItem().use(level, player, InteractionHand.MAIN_HAND));
        // Once that spot holds water, the staff instead lands on top of the wall, at 800.5, 66,
        // 805.5.
        assertEquals(Vec3.atBottomCenterOf(wall.above()), player.position());
    }

    @Test
    void theHomeTeleporterGoesHomeForExperienceAndBackAgainOnlyOntoASafeFloor() {
        BlockPos home = new BlockPos(400, 70, 400);
        // Home gets a cobblestone floor under it, and the sneaking use below stores the player's
        // position there as home.
        level.setBlock(home.below(), Blocks.COBBLESTONE.defaultBlockState(), 3);
        player.teleportTo(level, home.getX() + 0.5, home.getY(), home.getZ() + 0.5, Set.of(), 0, 0, true);
        ItemStack teleporter = new ItemStack(ModItems.HOME_TELEPORTER);
        player.setItemInHand(InteractionHand.MAIN_HAND, teleporter);
        player.setShiftKeyDown(true);
        assertEquals(InteractionResult.SUCCESS, teleporter.getItem().use(level, player, InteractionHand.MAIN_HAND));
        player.setShiftKeyDown(false);

        player.teleportTo(level, 450.5, 70, 450.5, Set.of(), 0, 0, true);
        // Without experience, nothing happens.
        player.giveExperiencePoints(-(int) PlayerExperience.points(player));
        assertEquals(InteractionResult.FAIL, teleporter.getItem().use(level, player, InteractionHand.MAIN_HAND));
        player.giveExperiencePoints(100);
        assertEquals(InteractionResult.SUCCESS, teleporter.getItem().use(level, player, InteractionHand.MAIN_HAND));
        assertEquals(Vec3.atBottomCenterOf(home), player.position());
        // The trip home from 450.5, 70, 450.5 with 100 points leaves 92, so this trip costs 8
        // points.
        assertEquals(92, PlayerExperience.points(player));
        // The return point at 450,70,450 has no floor under it: refused, the player stays home.
        assertEquals(InteractionResult.FAIL, teleporter.getItem().use(level, player, InteractionHand.MAIN_HAND));
        assertEquals(Vec3.atBottomCenterOf(home), player.position());
    }

    @Test
    void aMobBottleCapturesAMobAndReleasesItInFrontOfTheClickedFace() {
        BlackPhillip goat = ModEntities.BLACK_PHILLIP.create(level, EntitySpawnReason.SPAWN_ITEM_USE);
        goat.snapTo(new Vec3(500.5, 64, 500.5), 0, 0);
        level.addFreshEntity(goat);
        // Health is set to 17 after spawning, so the release below can show that the stored mob
        // kept it rather than coming back at full health.
        goat.setHealth(17);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.MOB_BOTTLE));
        ItemStack bottle = player.getMainHandItem();
        assertEquals(InteractionResult.SUCCESS, bottle.getItem().interactLivingEntity(bottle, player, goat, InteractionHand.MAIN_HAND));
        assertTrue(goat.isRemoved());
        ItemStack filled = player.getMainHandItem();
        assertEquals(ModEntities.BLACK_PHILLIP, MobBottleItem.type(filled));

        BlockPos floor = new BlockPos(510, 63, 510);
        level.setBlock(floor, Blocks.COBBLESTONE.defaultBlockState(), 3);
        // The click hits the top face of the floor at 510, 63, 510, so the mob is to appear in
        // floor.above().
        UseOnContext use = new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(floor), Direction.UP, floor, false));
        // No room above the clicked face: refused, and the bottle keeps its mob.
        level.setBlock(floor.above(), Blocks.COBBLESTONE.defaultBlockState(), 3);
        assertEquals(InteractionResult.FAIL, filled.getItem().useOn(use));
        assertEquals(ModEntities.BLACK_PHILLIP, MobBottleItem.type(player.getMainHandItem()));
        level.removeBlock(floor.above(), false);
        assertEquals(InteractionResult.SUCCESS, filled.getItem().useOn(use));
        // The released goat is looked up in the box of floor.above(). Equal health and UUID show
        // the same mob came back rather than a new one, and the bottle is emptied.
        BlackPhillip released = level.getEntitiesOfClass(BlackPhillip.class, new AABB(floor.above())).getFirst();
        assertEquals(17, released.getHealth());
        assertEquals(goat.getUUID(), released.getUUID());
        assertNull(MobBottleItem.type(player.getMainHandItem()));
    }

    @Test
    void theModsMobsSpawnWithTheirOwnAttributes() {
        BlackPhillip phillip = ModEntities.BLACK_PHILLIP.create(level, EntitySpawnReason.NATURAL);
        // create is called without adding the entity to the level, and that is enough to read its
        // attributes.
        assertEquals(30, phillip.getMaxHealth());
        assertEquals(6, phillip.getAttributeValue(Attributes.ATTACK_DAMAGE));
        var golem = ModEntities.MINIATURE_IRON_GOLEM.create(level, EntitySpawnReason.NATURAL);
        assertEquals(24, golem.getMaxHealth());
        assertEquals(0.34, golem.getAttributeValue(Attributes.SCALE), 1e-9);
        assertNotNull(ModEntities.BLUE_CREEPER.create(level, EntitySpawnReason.NATURAL).getAttribute(Attributes.MAX_HEALTH));
        assertNotNull(ModEntities.PERSONAL_IRON_GUARD.create(level, EntitySpawnReason.NATURAL).getAttribute(Attributes.MAX_HEALTH));
        assertEquals(ModEntities.BLACK_PHILLIP, BuiltInRegistries.ENTITY_TYPE.getValue(IxraVo.id("black_phillip")));
    }

    @Test
    void loveMakesAGrownAnimalFallInLove() {
        SebrightChicken hen = ModEntities.GOLDEN_SEBRIGHT.create(level, EntitySpawnReason.NATURAL);
        hen.snapTo(new Vec3(600.5, 64, 600.5), 0, 0);
        level.addFreshEntity(hen);
        assertFalse(hen.isInLove());
        hen.addEffect(new MobEffectInstance(ModPotions.LOVE_EFFECT, 100));
        // One tick with the love effect is enough for a grown hen to be in love.
        StandInLauncher.tick(1);
        assertTrue(hen.isInLove());
    }

    @Test
    void aPocketPlanetCrystalOpensAPlanetOnAPlatformAndLeaveBringsThePlayerBack() throws CommandSyntaxException {
        level.setBlock(new BlockPos(700, 63, 700), Blocks.COBBLESTONE.defaultBlockState(), 3);
        player.teleportTo(level, 700.5, 64, 700.5, Set.of(), 0, 0, true);
        ItemStack crystal = new ItemStack(ModItems.POCKET_PLANET);
        player.setItemInHand(InteractionHand.MAIN_HAND, crystal);
        assertEquals(InteractionResult.SUCCESS, crystal.getItem().use(level, player, InteractionHand.MAIN_HAND));
        // level still holds the overworld, so the planet is read from the player after the use has
        // moved them there.
        ServerLevel planet = player.level();
        assertTrue(PocketPlanets.isPlanet(planet.dimension().identifier()));
        // The player arrives at 0.5, 65, 0.5, standing on the cobblestone platform block at 0, 64,
        // 0, and the crystal now carries a bound planet id.
        assertEquals(new Vec3(0.5, 65, 0.5), player.position());
        assertTrue(planet.getBlockState(new BlockPos(0, 64, 0)).is(Blocks.COBBLESTONE));
        assertNotNull(PocketPlanetItem.boundId(crystal));

        // Leave returns 1 and puts the player back at the exact spot the crystal was used from.
        // Asked again outside a planet, it returns 0.
        assertEquals(1, game.command("pocketplanet leave"));
        assertEquals(Level.OVERWORLD, player.level().dimension());
        assertEquals(new Vec3(700.5, 64, 700.5), player.position());
        assertEquals(0, game.command("pocketplanet leave"));
    }

    @Test
    void portalOrbLinksKeepTheFirstPlacementAndARetiredPairRefusesAll() {
        PortalOrbLinks links = PortalOrbLinks.get(game.server());
        PortalOrbLink first = new PortalOrbLink(UUID.randomUUID(), false);
        GlobalPos here = GlobalPos.of(Level.OVERWORLD, new BlockPos(1, 2, 3));
        GlobalPos there = GlobalPos.of(Level.OVERWORLD, new BlockPos(4, 5, 6));
        // Placing the same end at the same spot again still succeeds, but a second spot for it is
        // refused and the first placement stays.
        assertTrue(links.place(first, here));
        assertTrue(links.place(first, here));
        assertFalse(links.place(first, there));
        assertTrue(links.place(first.other(), there));
        assertEquals(there, links.position(first.other()).orElseThrow());
        // An orb at an older spot cannot unlink the recorded endpoint.
        links.remove(first, there);
        assertEquals(here, links.position(first).orElseThrow());
        links.remove(first, here);
        assertTrue(links.position(first).isEmpty());
        // Retiring the pair refuses any further placement of its ends and clears the position
        // stored for the other end.
        links.retire(first.pair());
        assertFalse(links.place(first, here));
        assertTrue(links.position(first.other()).isEmpty());
    }
}
