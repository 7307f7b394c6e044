/*
 * Exercises server-side item and mob behaviour on a booted player and level. It covers fall
 * protection after a staff launch, kill drops from wardens and Black Phillip, a potion effect,
 * block conversions by axe, paxel and hoe, and an orb breaking blocks around its hit. useOn sets a
 * block and puts the stack in hand before using it, so each tool test reads the resulting block
 * state. Tests work at widely separated coordinates, so blocks and drops from one test stay out of
 * another's search boxes.
 */
package dev.ixravo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ixravo.entity.BlackPhillip;
import dev.ixravo.entity.ModEntities;
import java.util.List;
import java.util.Set;
import net.fabricmc.loader.impl.launch.StandInLauncher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class DamageLootAndToolsTest {
    private final ServerPlayer player = StandInLauncher.boot().player();
    private final ServerLevel level = player.level();

    private InteractionResult useOn(ItemStack stack, BlockPos pos, Block block) {
        level.setBlock(pos, block.defaultBlockState(), 3);
        // The stack goes into the main hand as well as into the call, so the instance whose damage
        // a test later reads is the one the game mode used.
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The hit targets the centre of the block's top face, and the interaction result is
        // returned unchanged for the caller to assert.
        return player.gameMode.useItemOn(player, level, stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    private List<ItemEntity> dropsAt(Vec3 at) {
        // Inflating a zero-size box by 1 gives a 2 by 2 by 2 cube centred on the point, and only
        // warden cores are counted, so other drops are ignored.
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(at, at).inflate(1), item -> item.getItem().is(ModItems.WARDEN_CORE));
    }

    @Test
    void aTravellingStaffLaunchSparesTheNextFallOnly() {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ENERGETIC_STAFF_OF_TRAVELLING));
        assertEquals(InteractionResult.SUCCESS, player.getMainHandItem().getItem().use(level, player, InteractionHand.MAIN_HAND));
        float health = player.getHealth();
        // A false return with unchanged health shows the first fall of 4 was absorbed; the
        // identical second fall landing for exactly 4 shows only one fall is spared.
        assertFalse(player.hurtServer(level, player.damageSources().fall(), 4));
        assertEquals(health, player.getHealth());
        assertTrue(player.hurtServer(level, player.damageSources().fall(), 4));
        assertEquals(health - 4, player.getHealth());
    }

    @Test
    void aWardenDropsItsCoreOnlyWhenAPlayerKillsIt() {
        // The two wardens stand 20 blocks apart along x, so each dropsAt box sees only its own
        // warden's drops.
        Monster byMagic = EntityTypes.WARDEN.create(level, EntitySpawnReason.NATURAL), byPlayer = EntityTypes.WARDEN.create(level, EntitySpawnReason.NATURAL);
        byMagic.snapTo(new Vec3(900.5, 64, 900.5), 0, 0);
        byPlayer.snapTo(new Vec3(920.5, 64, 900.5), 0, 0);
        level.addFreshEntity(byMagic);
        level.addFreshEntity(byPlayer);
        // Damage of 1000 kills outright, so the only difference between the two wardens is whether
        // the damage source is a player attack.
        byMagic.hurtServer(level, level.damageSources().magic(), 1000);
        byPlayer.hurtServer(level, level.damageSources().playerAttack(player), 1000);
        assertEquals(0, dropsAt(byMagic.position()).size());
        assertEquals(1, dropsAt(byPlayer.position()).size());
    }

    @Test
    void blackPhillipKilledByThePlayerSometimesDropsAGoatHorn() {
        // With 200 kills, the assertion needs between 1 and 199 horns, so a drop that never
        // happens or always happens both fail.
        int kills = 200, horns = 0;
        for (int i = 0; i < kills; i++) {
            BlackPhillip goat = ModEntities.BLACK_PHILLIP.create(level, EntitySpawnReason.NATURAL);
            goat.snapTo(new Vec3(940.5, 64, 900.5), 0, 0);
            level.addFreshEntity(goat);
            goat.hurtServer(level, level.damageSources().playerAttack(player), 1000);
            // Every drop near the goat is discarded each round, so the next kill at the same spot
            // counts only its own horns.
            for (ItemEntity drop : level.getEntitiesOfClass(ItemEntity.class, new AABB(goat.blockPosition()).inflate(1))) {
                if (drop.getItem().is(Items.GOAT_HORN)) horns++;
                drop.discard();
            }
        }
        assertTrue(horns > 0 && horns < kills, horns + " horns");
    }

    @Test
    void drinkingTheLovePotionGivesItsEffect() {
        ItemStack potion = PotionContents.createItemStack(Items.POTION, ModPotions.LOVE_POTION);
        player.setItemInHand(InteractionHand.MAIN_HAND, potion);
        // Use alone only starts drinking; finishUsingItem is called directly, instead of waiting
        // out the drink, to apply the effect.
        assertEquals(InteractionResult.CONSUME, potion.getItem().use(level, player, InteractionHand.MAIN_HAND));
        potion.getItem().finishUsingItem(potion, level, player);
        assertTrue(player.hasEffect(ModPotions.LOVE_EFFECT));
    }

    @Test
    void anExperienceAxeStripsALogForExperience() {
        BlockPos pos = new BlockPos(1000, 64, 1000);
        ItemStack axe = new ItemStack(ModItems.INFUSED_ALLOY_AXE);
        // Stripping must also spawn exactly one experience orb within two blocks and cost the axe
        // one point of durability.
        assertEquals(InteractionResult.SUCCESS, useOn(axe, pos, Blocks.OAK_LOG));
        assertTrue(level.getBlockState(pos).is(Blocks.STRIPPED_OAK_LOG));
        assertEquals(1, level.getEntitiesOfClass(ExperienceOrb.class, new AABB(pos).inflate(2)).size());
        assertEquals(1, axe.getDamageValue());
    }

    @Test
    void aPaxelStripsLikeAnAxeAndElseMakesAPathLikeAShovel() {
        BlockPos pos = new BlockPos(1010, 64, 1000);
        assertEquals(InteractionResult.SUCCESS, useOn(new ItemStack(ModItems.INFUSED_ALLOY_PAXEL), pos, Blocks.OAK_LOG));
        assertTrue(level.getBlockState(pos).is(Blocks.STRIPPED_OAK_LOG));
        // The same position is reused: useOn overwrites the stripped log with dirt, so the paxel's
        // shovel behaviour runs on a fresh block.
        assertEquals(InteractionResult.SUCCESS, useOn(new ItemStack(ModItems.INFUSED_ALLOY_PAXEL), pos, Blocks.DIRT));
        assertTrue(level.getBlockState(pos).is(Blocks.DIRT_PATH));
    }

    @Test
    void aHoeTillsEnergeticSoilIntoEnergeticFarmland() {
        BlockPos pos = new BlockPos(1020, 64, 1000);
        assertEquals(InteractionResult.SUCCESS, useOn(new ItemStack(Items.WOODEN_HOE), pos, ModBlocks.ENERGETIC_SOIL));
        assertTrue(level.getBlockState(pos).is(ModBlocks.ENERGETIC_FARMLAND));
    }

    @Test
    void anEnergeticOrbBreaksWhatAnIronPickaxeHarvestsAroundItsHit() {
        player.teleportTo(level, 1100.5, 64, 1100.5, Set.of(), 0, 0, true);
        // The target sits three blocks along z from the player's eye block, with iron ore one
        // block south of it and obsidian one block above.
        BlockPos hit = BlockPos.containing(player.getEyePosition()).offset(0, 0, 3);
        level.setBlock(hit, Blocks.COBBLESTONE.defaultBlockState(), 3);
        level.setBlock(hit.south(), Blocks.IRON_ORE.defaultBlockState(), 3);
        level.setBlock(hit.above(), Blocks.OBSIDIAN.defaultBlockState(), 3);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(EnergeticDiamondItems.ENERGETIC_ORB));
        player.getMainHandItem().getItem().use(level, player, InteractionHand.MAIN_HAND);
        // The use result is not checked; five ticks give the orb time to fly and break blocks.
        // Obsidian surviving shows the break is limited to what an iron pickaxe harvests.
        StandInLauncher.tick(5);
        assertTrue(level.getBlockState(hit).isAir());
        assertTrue(level.getBlockState(hit.south()).isAir());
        assertTrue(level.getBlockState(hit.above()).is(Blocks.OBSIDIAN));
    }
}
