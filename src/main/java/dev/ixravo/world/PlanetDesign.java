/*
 * Describes a player planet as a record of shape, time and weather indices, terrain, liquid and
 * biome IDs and a mobs flag, stored under the "PlanetDesign" key of an ItemStack's custom data
 * through CODEC. Static helpers turn held items into terrain, liquid or biome IDs, and invalid()
 * checks a finished design against those same rules. price() combines materialLevel and
 * materialRate with complexity and condition multipliers into a level and XP-per-second cost.
 * Every tuning value is read through GameplayConfig with a default and a clamp range.
 */
package dev.ixravo.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.ixravo.GameplayConfig;
import dev.ixravo.ModItems;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.FallingBlock;

/** Player planet recipe, stored in the custom data of an ItemStack. */
public record PlanetDesign(int shape, String terrain, String liquid, String biome,
		int time, int weather, boolean mobs) {
	/**
	 * Array positions match the shape, time and weather indices, whose codec ranges are 0..3 and
	 * 0..2; summary() indexes SHAPES directly with shape.
	 */
	public static final String[] SHAPES = {"Natural", "Superflat", "Void", "Floating islands"};
	public static final String[] TIMES = {"Day/night cycle", "Permanent day", "Permanent night"};
	public static final String[] WEATHERS = {"Natural weather", "Clear skies", "Storms"};

	/**
	 * Empty strings mean natural blocks, no ocean override and natural biomes; the rest is a
	 * day/night cycle, natural weather and mobs on.
	 */
	public static final PlanetDesign DEFAULT = new PlanetDesign(0, "", "", "", 0, 0, true);

	/**
	 * The intRange codecs make a stored index outside its array fail to decode rather than produce
	 * a record that would break the array lookups.
	 */
	public static final Codec<PlanetDesign> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.intRange(0, 3).fieldOf("shape").forGetter(PlanetDesign::shape),
			Codec.STRING.fieldOf("terrain").forGetter(PlanetDesign::terrain),
			Codec.STRING.fieldOf("liquid").forGetter(PlanetDesign::liquid),
			Codec.STRING.fieldOf("biome").forGetter(PlanetDesign::biome),
			Codec.intRange(0, 2).fieldOf("time").forGetter(PlanetDesign::time),
			Codec.intRange(0, 2).fieldOf("weather").forGetter(PlanetDesign::weather),
			Codec.BOOL.fieldOf("mobs").forGetter(PlanetDesign::mobs)).apply(instance, PlanetDesign::new));

	/**
	 * Works on a copy of the tag, so reading never changes the stack; returns null when the key is
	 * absent or fails to decode.
	 */
	public static PlanetDesign read(ItemStack planet) {
		return planet.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()
				.read("PlanetDesign", CODEC).orElse(null);
	}

	/**
	 * Changes only the "PlanetDesign" entry and leaves any other custom data keys on the stack in
	 * place.
	 */
	public void write(ItemStack planet) {
		CustomData.update(DataComponents.CUSTOM_DATA, planet, tag -> tag.store("PlanetDesign", CODEC, this));
	}

	public record Price(int level, int xpPerSecond) {}

	/** Required level for a terrain block ID; -1 if unsupported. Overridable by config. */
	public static int materialLevel(String block) {
		// An empty ID costs level 0 because it means natural blocks; any unlisted block gets -1,
		// which terrainItem and invalid() treat as unsupported.
		int base = switch (block) {
			case "" -> 0;
			case "minecraft:stone", "minecraft:cobblestone", "minecraft:deepslate", "minecraft:dirt",
					"minecraft:grass_block", "minecraft:sand", "minecraft:netherrack", "minecraft:end_stone",
					"minecraft:gravel", "minecraft:tuff", "minecraft:granite", "minecraft:andesite",
					"minecraft:diorite" -> 5;
			case "minecraft:clay", "minecraft:obsidian", "minecraft:calcite" -> 20;
			case "minecraft:coal_block", "minecraft:copper_block", "minecraft:raw_copper_block",
					"minecraft:iron_ore", "minecraft:deepslate_iron_ore" -> 80;
			case "minecraft:iron_block", "minecraft:raw_iron_block", "minecraft:redstone_block",
					"minecraft:lapis_block", "minecraft:gold_ore", "minecraft:deepslate_gold_ore" -> 120;
			case "minecraft:gold_block", "minecraft:raw_gold_block", "minecraft:diamond_ore",
					"minecraft:deepslate_diamond_ore", "minecraft:emerald_ore",
					"minecraft:deepslate_emerald_ore" -> 200;
			case "minecraft:diamond_block", "minecraft:emerald_block" -> 500;
			case "minecraft:ancient_debris" -> 750;
			case "minecraft:netherite_block" -> 1000;
			case "experience_works:infused_alloy_block", "experience_works:infused_crystal_block" -> 120;
			case "experience_works:energetic_diamond_block" -> 500;
			case "experience_works:emblazoned_netherite_block" -> 1000;
			default -> -1;
		};
		// Config can enable an unlisted block by giving it a level of 0 or more, or disable a
		// listed one with -1.
		return GameplayConfig.integer("planet.material_level." + block, base, -1, 100000);
	}

	/** XP per second for a terrain block, derived from its level tier. Overridable by config. */
	public static int materialRate(String block) {
		int level = materialLevel(block);
		// The tier follows the level after config overrides, so iron_block at 120 gives 48 XP/s,
		// and a block configured to level 300 falls in the 500 tier and gives 1000.
		int base = level <= 0 ? 0 : level <= 5 ? 1 : level <= 20 ? 4 : level <= 80 ? 24
				: level <= 120 ? 48 : level <= 200 ? 128 : level <= 500 ? 1000
				: level <= 750 ? 3000 : 8192;
		return GameplayConfig.integer("planet.material_xp." + block, base, 0, 1000000);
	}

	public static boolean terrainItem(ItemStack stack) {
		if (!(stack.getItem() instanceof BlockItem blockItem)) return false;
		Block block = blockItem.getBlock();
		String id = BuiltInRegistries.BLOCK.getKey(block).toString();
		// Besides needing a non-negative level, the block must have no block entity, must not fall
		// and must not be air.
		return materialLevel(id) >= 0 && !(block instanceof EntityBlock)
				&& !(block instanceof FallingBlock) && !block.defaultBlockState().isAir();
	}

	public static String biomeItem(ItemStack item) {
		// The first matching item wins, and an empty result means the item sets no biome.
		if (item.is(Items.OAK_SAPLING)) return "minecraft:forest";
		if (item.is(Items.SPRUCE_SAPLING)) return "minecraft:taiga";
		if (item.is(Items.CHERRY_SAPLING)) return "minecraft:cherry_grove";
		if (item.is(Items.CACTUS)) return "minecraft:desert";
		if (item.is(Items.SNOW_BLOCK)) return "minecraft:snowy_plains";
		if (item.is(Items.DANDELION) || item.is(Items.POPPY)) return "minecraft:flower_forest";
		if (item.is(Items.GRASS_BLOCK)) return "minecraft:plains";
		return "";
	}

	/**
	 * These three liquids are the only ones invalid() accepts.
	 */
	public static String liquidItem(ItemStack item) {
		if (item.is(Items.WATER_BUCKET)) return "minecraft:water";
		if (item.is(Items.LAVA_BUCKET)) return "minecraft:lava";
		if (item.is(ModItems.LIQUID_XP_BUCKET)) return "experience_works:liquid_xp";
		return "";
	}

	/**
	 * Returns the first failing rule's message, or an empty string when the design passes.
	 */
	public String invalid() {
		// tryParse runs before the Identifier.parse call below, so that parse only ever sees a
		// parseable ID.
		for (String id : new String[] {terrain, liquid, biome}) if (!id.isEmpty() && Identifier.tryParse(id) == null)
			return "Invalid material or biome ID";
		if (!terrain.isEmpty() && (!BuiltInRegistries.BLOCK.containsKey(Identifier.parse(terrain))
				|| materialLevel(terrain) < 0)) return "Unsupported terrain material";
		// Shape 2 is Void and shape 1 is Superflat, matching the SHAPES order.
		if (shape == 2 && (!terrain.isEmpty() || !liquid.isEmpty())) return "Void planets cannot have terrain or oceans";
		if (shape == 1 && !liquid.isEmpty()) return "Oceans require Natural or Floating islands terrain";
		if (!liquid.isEmpty() && !List.of(
				"minecraft:water", "minecraft:lava", "experience_works:liquid_xp").contains(liquid))
			return "Unsupported ocean liquid";
		return "";
	}

	/**
	 * Keys get a "planet." prefix and are clamped to 0..1000000.
	 */
	private static int tuning(String key, int fallback) {
		return GameplayConfig.integer("planet." + key, fallback, 0, 1000000);
	}

	/**
	 * Example with iron_block terrain, Natural shape, no liquid or biome, natural time and weather
	 * and mobs on: level 120, rate 48, no constraints, condition 0.9³ = 0.729, so rate =
	 * ceil(max(36, 34.99)) = 36 and the price is (120, 36).
	 */
	public Price price() {
		int level = materialLevel(terrain);
		int rate = materialRate(terrain);
		// A lava ocean raises the level to at least 80 and adds 24 XP/s even over natural blocks.
		if (liquid.equals("minecraft:lava")) {
			level = Math.max(level, tuning("lava_minimum_level", 80));
			rate += tuning("lava_base_xp", 24);
		}
		if (liquid.equals("experience_works:liquid_xp")) {
			level = Math.max(level, tuning("liquid_xp_minimum_level", 350));
			rate += tuning("liquid_xp_base_xp", 512);
		}
		// Non-natural options add complexity to level and XP/s; permanent night and
		// storms lower the level, but never below the material level.
		int constraints = (shape == 0 ? 0 : shape == 1 ? tuning("flat_complexity", 10)
				: shape == 2 ? tuning("void_complexity", 20) : tuning("floating_complexity", 30))
				+ (biome.isEmpty() ? 0 : tuning("fixed_biome_complexity", 5))
				+ (time == 1 ? tuning("day_complexity", 10) : 0)
				+ (weather == 1 ? tuning("clear_complexity", 10) : 0)
				+ (mobs ? 0 : tuning("no_mobs_complexity", 20));
		// With night and storm but no constraints, 120 + 0 − 10 stays at 120.
		level = Math.max(level, level + constraints
				- (time == 2 ? tuning("night_level_discount", 5) : 0)
				- (weather == 2 ? tuning("storm_level_discount", 5) : 0));
		double naturalMultiplier = GameplayConfig.decimal(
				"planet.natural_condition_multiplier", 0.9, 0.0, 1.0);
		double favorable = GameplayConfig.decimal("planet.danger_multiplier", 0.8, 0.0, 1.0);
		// Each natural setting multiplies by 0.9, night or storms by 0.8, and forced day, clear
		// skies or no mobs by 1.0.
		double condition = (time == 0 ? naturalMultiplier : time == 2 ? favorable : 1.0)
				* (weather == 0 ? naturalMultiplier : weather == 2 ? favorable : 1.0)
				* (mobs ? naturalMultiplier : 1.0);
		double floor = GameplayConfig.decimal("planet.resource_cost_floor", 0.75, 0.0, 1.0);
		// Each 5 complexity points add 1 XP/s before the condition multiplier, and the floor keeps
		// the result at 75% of the material rate or more. Superflat stone with permanent day and
		// no mobs: constraints 40, level 45, rate ceil((1 + 8) × 0.9) = 9.
		int variableRate = (int) Math.ceil(Math.max(rate * floor,
				(rate + constraints / GameplayConfig.decimal("planet.complexity_per_xp", 5.0, 0.01, 1000000.0)) * condition));
		double levelMultiplier = GameplayConfig.decimal("planet.level_multiplier", 1.0, 0.0, 100.0);
		double xpMultiplier = GameplayConfig.decimal("planet.xp_multiplier", 1.0, 0.0, 100.0);
		// Both global multipliers round up, so any non-zero cost stays at least 1.
		return new Price((int) Math.ceil(level * levelMultiplier), (int) Math.ceil(variableRate * xpMultiplier));
	}

	/**
	 * Shows only shape, terrain and biome; liquid, time, weather and mobs are left out.
	 */
	public String summary() {
		return SHAPES[shape] + " / " + (terrain.isEmpty() ? "natural blocks" : terrain) + " / "
				+ (biome.isEmpty() ? "natural biomes" : biome);
	}
}
