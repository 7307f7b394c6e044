/*
 * Registers the End ore materials, four End-stone-based blocks with matching block items, and a
 * spawn egg, all as this class's static fields initialize in declaration order. initialize() then
 * forces EndericItems to load and registers the loot condition type.
 */
package dev.ixravo;

import dev.ixravo.entity.ModEntities;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DropExperienceBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class EndContent {
    public static final Item RAW_ENDIUM = material("raw_endium");
    public static final Item INGOT = material("endium_ingot");
    public static final Item NUGGET = material("endium_nugget");
    public static final Item DUST = material("endium_dust");
    public static final Item CRYSTAL = material("endium_crystal");
    public static final Block ORE = block("endium_ore", true, false);
    public static final Block CRYSTAL_ORE = block("endium_crystal_ore", true, true);
    public static final Block METAL_BLOCK = block("endium_block", false, false);
    public static final Block CRYSTAL_BLOCK = block("endium_crystal_block", false, true);
    public static final Item PIRATE_EGG = egg();

    private EndContent() {
    }

    private static Item material(String id) {
        return ModItems.registerMaterial(id);
    }

    /**
     * Registers a block and a block item under the same id. The ore flag picks hardness 4 instead
     * of 5 and an experience-dropping block. The crystal flag raises light to 5 and the experience
     * range. For example, CRYSTAL_ORE (true, true) gets hardness 4, drops 1 to 5 experience and
     * emits light 5.
     */
    private static Block block(String id, boolean ore, boolean crystal) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, IxraVo.id(id));
        // Starts from a full copy of End stone. The registry key is set on the properties before
        // the block is built from them. Blast resistance stays 9 for every variant.
        BlockBehaviour.Properties properties = BlockBehaviour.Properties.ofFullCopy(Blocks.END_STONE).setId(key)
                .strength(ore ? 4.0F : 5.0F, 9.0F).requiresCorrectToolForDrops().lightLevel(state -> crystal ? 5 : 1);
        Block block = Registry.register(BuiltInRegistries.BLOCK, key, ore
                ? new DropExperienceBlock(UniformInt.of(1, crystal ? 5 : 3), properties)
                : new Block(properties));
        // The item key reuses the block's id, so the block and its item share one name.
        ResourceKey<Item> item = ResourceKey.create(Registries.ITEM, IxraVo.id(id));
        Registry.register(BuiltInRegistries.ITEM, item, new BlockItem(block, new Item.Properties().setId(item)));
        return block;
    }

    /**
     * The egg spawns ModEntities.END_ALIEN_PIRATE, so that entity type must be available when this
     * field initializes.
     */
    private static Item egg() {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, IxraVo.id("end_alien_pirate_spawn_egg"));
        return Registry.register(BuiltInRegistries.ITEM, key, new SpawnEggItem(new Item.Properties().setId(key)
                .spawnEgg(ModEntities.END_ALIEN_PIRATE)));
    }

    /**
     * Calling EndericItems.initialize() triggers that class's static registrations, even though
     * the method body is empty.
     */
    public static void initialize() {
        EndericItems.initialize();
        EndPirateLootChance.register();
    }
}
