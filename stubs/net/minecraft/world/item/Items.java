// Stand-in for Minecraft's Items: the vanilla items the mod names, registered under minecraft: ids.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class Items {
    public static final Item AIR = register("air", new Item.Properties());
    /**
     * A plain Item here, not the game's bucket subclass, so none of its fluid pickup or placing
     * applies; the same holds for the water and lava buckets below.
     */
    public static final Item BUCKET = register("bucket", new Item.Properties().stacksTo(16));
    public static final Item GLASS_BOTTLE = register("glass_bottle", new Item.Properties());
    public static final Item AMETHYST_SHARD = register("amethyst_shard", new Item.Properties());
    public static final Item ANCIENT_DEBRIS = registerBlock("ancient_debris", Blocks.ANCIENT_DEBRIS);
    public static final Item ARROW = register("arrow", new Item.Properties());
    public static final Item BEETROOT_SEEDS = register("beetroot_seeds", new Item.Properties());
    /**
     * Registered as a plain Item, while the game makes it a block item that places its block; so
     * too here the saplings, cobweb, dandelion, grass block, ice, packed ice, piston, smoker, snow
     * block, stone, wet sponge, brewing stand, skeleton skull, and the seeds and crop foods such
     * as carrot and potato.
     */
    public static final Item BLAST_FURNACE = register("blast_furnace", new Item.Properties());
    public static final Item BLAZE_POWDER = register("blaze_powder", new Item.Properties());
    public static final Item BLAZE_ROD = register("blaze_rod", new Item.Properties());
    public static final Item BONE = register("bone", new Item.Properties());
    /**
     * A plain Item here, unlike the game's bone meal subclass that grows crops on use; arrows,
     * ender pearls, ender eyes, snowballs, experience bottles, wind charges and the goat horn are
     * likewise plain here.
     */
    public static final Item BONE_MEAL = register("bone_meal", new Item.Properties());
    public static final Item BOOK = register("book", new Item.Properties());
    public static final Item BREEZE_ROD = register("breeze_rod", new Item.Properties());
    public static final Item BREWING_STAND = register("brewing_stand", new Item.Properties());
    public static final Item CACTUS = registerBlock("cactus", Blocks.CACTUS);
    public static final Item CARROT = register("carrot", new Item.Properties().food(new FoodProperties(3, 3.6F, false)));
    public static final Item CHERRY_SAPLING = register("cherry_sapling", new Item.Properties());
    public static final Item COBBLESTONE = registerBlock("cobblestone", Blocks.COBBLESTONE);
    public static final Item COBWEB = register("cobweb", new Item.Properties());
    public static final Item COPPER_INGOT = register("copper_ingot", new Item.Properties());
    public static final Item CRAFTING_TABLE = registerBlock("crafting_table", Blocks.CRAFTING_TABLE);
    public static final Item DANDELION = register("dandelion", new Item.Properties());
    public static final Item DIAMOND = register("diamond", new Item.Properties());
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new Item.Properties().pickaxe(ToolMaterial.DIAMOND, 1.0F, -2.8F));
    public static final Item DRAGON_BREATH = register("dragon_breath", new Item.Properties());
    public static final Item ECHO_SHARD = register("echo_shard", new Item.Properties());
    public static final Item EMERALD = register("emerald", new Item.Properties());
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item.Properties().stacksTo(1));
    public static final Item ENDER_EYE = register("ender_eye", new Item.Properties());
    public static final Item ENDER_PEARL = register("ender_pearl", new Item.Properties().stacksTo(16));
    public static final Item EXPERIENCE_BOTTLE = register("experience_bottle", new Item.Properties());
    public static final Item FEATHER = register("feather", new Item.Properties());
    public static final Item FLINT = register("flint", new Item.Properties());
    public static final Item FURNACE = registerBlock("furnace", Blocks.FURNACE);
    public static final Item GLOWSTONE_DUST = register("glowstone_dust", new Item.Properties());
    public static final Item GLOW_BERRIES = register("glow_berries", new Item.Properties().food(new FoodProperties(2, 0.4F, false)));
    public static final Item GOAT_HORN = register("goat_horn", new Item.Properties().stacksTo(1));
    public static final Item GOLD_INGOT = register("gold_ingot", new Item.Properties());
    public static final Item GOLD_NUGGET = register("gold_nugget", new Item.Properties());
    public static final Item GRASS_BLOCK = register("grass_block", new Item.Properties());
    public static final Item GUNPOWDER = register("gunpowder", new Item.Properties());
    public static final Item HEART_OF_THE_SEA = register("heart_of_the_sea", new Item.Properties());
    public static final Item HONEYCOMB = register("honeycomb", new Item.Properties());
    public static final Item HONEY_BOTTLE = register("honey_bottle", new Item.Properties().stacksTo(16).craftRemainder(GLASS_BOTTLE).food(new FoodProperties(6, 1.2F, false)));
    public static final Item ICE = register("ice", new Item.Properties());
    public static final Item IRON_AXE = register("iron_axe", new Item.Properties().axe(ToolMaterial.IRON, 6.0F, -3.1F));
    public static final Item IRON_CHAIN = registerBlock("iron_chain", Blocks.IRON_CHAIN);
    public static final Item IRON_INGOT = register("iron_ingot", new Item.Properties());
    public static final Item IRON_NUGGET = register("iron_nugget", new Item.Properties());
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new Item.Properties().pickaxe(ToolMaterial.IRON, 1.0F, -2.8F));
    public static final Item IRON_SHOVEL = register("iron_shovel", new Item.Properties().shovel(ToolMaterial.IRON, 1.5F, -3.0F));
    public static final Item LAVA_BUCKET = register("lava_bucket", new Item.Properties().stacksTo(1).craftRemainder(BUCKET));
    public static final CopperItems LIGHTNING_ROD = new CopperItems(register("lightning_rod", new Item.Properties()));
    public static final Item LINGERING_POTION = register("lingering_potion", new Item.Properties().stacksTo(1).component(DataComponents.POTION_CONTENTS, PotionContents.EMPTY));
    public static final Item MAGMA_CREAM = register("magma_cream", new Item.Properties());
    public static final Item MILK_BUCKET = register("milk_bucket", new Item.Properties().stacksTo(1).craftRemainder(BUCKET));
    public static final Item NAUTILUS_SHELL = register("nautilus_shell", new Item.Properties());
    public static final Item NETHERITE_INGOT = register("netherite_ingot", new Item.Properties());
    public static final Item NETHERITE_PICKAXE = register("netherite_pickaxe", new Item.Properties().pickaxe(ToolMaterial.NETHERITE, 1.0F, -2.8F));
    public static final Item NETHERITE_SCRAP = register("netherite_scrap", new Item.Properties());
    public static final Item OAK_SAPLING = register("oak_sapling", new Item.Properties());
    public static final Item OBSIDIAN = registerBlock("obsidian", Blocks.OBSIDIAN);
    public static final Item PACKED_ICE = register("packed_ice", new Item.Properties());
    public static final Item PAPER = register("paper", new Item.Properties());
    public static final Item PHANTOM_MEMBRANE = register("phantom_membrane", new Item.Properties());
    public static final Item PISTON = register("piston", new Item.Properties());
    public static final Item POPPY = registerBlock("poppy", Blocks.POPPY);
    public static final Item PORKCHOP = register("porkchop", new Item.Properties().food(new FoodProperties(3, 1.8F, false)));
    public static final Item POTATO = register("potato", new Item.Properties().food(new FoodProperties(1, 0.6F, false)));
    /**
     * A plain Item carrying the potion contents and a 1.6-second drink, where the game uses its
     * potion subclass; the splash and lingering potions are likewise plain here rather than
     * throwable.
     */
    public static final Item POTION = register("potion", new Item.Properties().stacksTo(1).component(DataComponents.POTION_CONTENTS, PotionContents.EMPTY)
            .component(DataComponents.CONSUMABLE, new net.minecraft.world.item.component.Consumable(1.6F, ItemUseAnimation.DRINK, java.util.List.of())));
    public static final Item PRISMARINE_CRYSTALS = register("prismarine_crystals", new Item.Properties());
    public static final Item PRISMARINE_SHARD = register("prismarine_shard", new Item.Properties());
    public static final Item PUFFERFISH = register("pufferfish", new Item.Properties().food(new FoodProperties(1, 0.2F, false)));
    public static final Item QUARTZ = register("quartz", new Item.Properties());
    public static final Item RAW_COPPER = register("raw_copper", new Item.Properties());
    public static final Item RAW_GOLD = register("raw_gold", new Item.Properties());
    public static final Item RAW_IRON = register("raw_iron", new Item.Properties());
    public static final Item REDSTONE = register("redstone", new Item.Properties());
    public static final Item RED_DYE = register("red_dye", new Item.Properties().component(DataComponents.DYE, DyeColor.RED));
    public static final Item SKELETON_SKULL = register("skeleton_skull", new Item.Properties());
    public static final Item SMOKER = register("smoker", new Item.Properties());
    public static final Item SNOW_BLOCK = register("snow_block", new Item.Properties());
    public static final Item SOUL_SOIL = registerBlock("soul_soil", Blocks.SOUL_SOIL);
    public static final Item SPECTRAL_ARROW = register("spectral_arrow", new Item.Properties());
    public static final Item SPIDER_EYE = register("spider_eye", new Item.Properties().food(new FoodProperties(2, 3.2F, false)));
    public static final Item SPLASH_POTION = register("splash_potion", new Item.Properties().stacksTo(1).component(DataComponents.POTION_CONTENTS, PotionContents.EMPTY));
    public static final Item SPRUCE_SAPLING = register("spruce_sapling", new Item.Properties());
    public static final Item SNOWBALL = register("snowball", new Item.Properties().stacksTo(16));
    public static final Item WHEAT = register("wheat", new Item.Properties());
    public static final Item BEETROOT = register("beetroot", new Item.Properties().food(new FoodProperties(1, 1.2F, false)));
    public static final Item STICK = register("stick", new Item.Properties());
    public static final Item STONE = register("stone", new Item.Properties());
    public static final Item STONE_PICKAXE = register("stone_pickaxe", new Item.Properties().pickaxe(ToolMaterial.STONE, 1.0F, -2.8F));
    /**
     * Not in the axes tag this class binds, which holds only the iron and wooden axes; the game's
     * data-driven axes tag includes the stone axe.
     */
    public static final Item STONE_AXE = register("stone_axe", new Item.Properties().axe(ToolMaterial.STONE, 7.0F, -3.2F));
    public static final Item STONE_SHOVEL = register("stone_shovel", new Item.Properties().shovel(ToolMaterial.STONE, 1.5F, -3.0F));
    public static final Item SUSPICIOUS_STEW = register("suspicious_stew", new Item.Properties().stacksTo(1).food(new FoodProperties(6, 7.2F, false)));
    public static final Item SWEET_BERRIES = register("sweet_berries", new Item.Properties().food(new FoodProperties(2, 0.4F, false)));
    public static final Item TORCHFLOWER_SEEDS = register("torchflower_seeds", new Item.Properties());
    public static final Item TROPICAL_FISH = register("tropical_fish", new Item.Properties().food(new FoodProperties(1, 0.2F, false)));
    public static final Item WATER_BUCKET = register("water_bucket", new Item.Properties().stacksTo(1).craftRemainder(BUCKET));
    public static final Item WET_SPONGE = register("wet_sponge", new Item.Properties());
    public static final Item WHEAT_SEEDS = register("wheat_seeds", new Item.Properties());
    public static final Item WIND_CHARGE = register("wind_charge", new Item.Properties());
    public static final Item WOODEN_AXE = register("wooden_axe", new Item.Properties().axe(ToolMaterial.WOOD, 6.0F, -3.2F));
    public static final Item WOODEN_HOE = register("wooden_hoe", new Item.Properties().hoe(ToolMaterial.WOOD, 0.0F, -3.0F));
    public static final Item WOODEN_PICKAXE = register("wooden_pickaxe", new Item.Properties().pickaxe(ToolMaterial.WOOD, 1.0F, -2.8F));
    public static final Item WOODEN_SHOVEL = register("wooden_shovel", new Item.Properties().shovel(ToolMaterial.WOOD, 1.5F, -3.0F));
    public static final Item WOODEN_SWORD = register("wooden_sword", new Item.Properties().sword(ToolMaterial.WOOD, 3.0F, -2.4F));

    static {
        // The host's own item tags that the mod reads, for the items above.
        ((net.minecraft.core.MappedRegistry<Item>) BuiltInRegistries.ITEM).bindTag(net.minecraft.tags.ItemTags.AXES, java.util.List.of(IRON_AXE, WOODEN_AXE));
        ((net.minecraft.core.MappedRegistry<Item>) BuiltInRegistries.ITEM).bindTag(net.minecraft.tags.ItemTags.SWORDS, java.util.List.of(WOODEN_SWORD));
    }

    private static ResourceKey<Item> key(String name) {
        return ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
    }

    private static Item register(String name, Item.Properties properties) {
        ResourceKey<Item> key = key(name);
        return Registry.register(BuiltInRegistries.ITEM, key, new Item(properties.setId(key)));
    }

    private static Item registerBlock(String name, Block block) {
        ResourceKey<Item> key = key(name);
        return Registry.register(BuiltInRegistries.ITEM, key, new BlockItem(block, new Item.Properties().setId(key).useBlockDescriptionPrefix()));
    }
}
