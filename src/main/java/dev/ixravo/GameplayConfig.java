/*
 * Holds the mod's on/off switches and numeric tuning values. On class load it reads a bundled
 * content list: [module] headers, +feature lines and plain content lines fill two id-to-module
 * maps and build the default text for the switches file. Tuning values come from a separate
 * properties resource. module, feature and content layer these switches, with content adding fixed
 * dependencies on features, and recipe filters this mod's recipes by id and by result items.
 */
package dev.ixravo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;

public final class GameplayConfig {
    /**
     * Maps each content id to the module header it appeared under; ids listed before any header
     * map to null, which module treats as enabled.
     */
    private static final Map<String, String> CONTENT = new LinkedHashMap<>();
    private static final Map<String, String> FEATURES = new LinkedHashMap<>();
    /**
     * Static fields initialize in textual order, and loadSwitches fills CONTENT and FEATURES, so
     * those maps must stay declared above this line.
     */
    private static final ModConfig SWITCHES = loadSwitches();
    private static final ModConfig TUNING = ModConfig.loadResource("experience-works-tuning.properties");

    private GameplayConfig() {}
    /**
     * Empty; calling it only triggers the static initializers that load both files.
     */
    static void initialize() {}

    private static ModConfig loadSwitches() {
        StringBuilder defaults = new StringBuilder("""
                # Disable a module to disable its content and features.
                # Disable an individual item, block, machine, feature, or bundled recipe below.
                # Keys use registry IDs without the experience_works namespace.
                generateInfusedOre=true
                """);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                Objects.requireNonNull(GameplayConfig.class.getResourceAsStream("/config/experience-works-content.txt")),
                StandardCharsets.UTF_8))) {
            String module = null;
            for (String line; (line = reader.readLine()) != null;) {
                if (line.isBlank()) continue;
                if (line.startsWith("[")) {
                    // Drops the first and last characters, so a header must be exactly [name] with
                    // nothing after the bracket.
                    module = line.substring(1, line.length() - 1);
                    defaults.append("\nmodule.").append(module).append("=true\n");
                }
                else if (line.startsWith("+")) {
                    String id = line.substring(1);
                    // A repeated id overwrites its module here and appends its default line a
                    // second time.
                    FEATURES.put(id, module);
                    defaults.append("feature.").append(id).append("=true\n");
                }
                else {
                    CONTENT.put(line, module);
                    defaults.append("content.").append(line).append("=true\n");
                }
            }
        }
        catch (IOException e) { throw new IllegalStateException("Could not load Experience Works content list", e); }
        defaults.append("""

                # Optional recipe overrides. A recipe ID can differ from its result item ID.
                # recipe.tethering_flame=false
                """);
        return ModConfig.load("experience-works.properties", defaults.toString());
    }

    /**
     * A null module, from an id listed before any header or one not in the maps, counts as
     * enabled.
     */
    public static boolean module(String id) { return id == null || SWITCHES.enabled("module." + id); }
    /**
     * Both the feature's module and the feature's own switch must be on.
     */
    public static boolean feature(String id) { return module(FEATURES.get(id)) && SWITCHES.enabled("feature." + id); }
    public static boolean content(String id) {
        // Fails when the item's module or its own switch is off, or when an enderic_ id meets a
        // disabled end module.
        if (!module(CONTENT.get(id)) || !SWITCHES.enabled("content." + id) || id.startsWith("enderic_") && !module("end")) return false;
        // Some items also need a feature, e.g. tethering_flame is off whenever the tethering
        // feature is.
        return switch (id) {
            case "planet_forge", "custom_pocket_planet" -> feature("custom_pocket_planets");
            case "potion_of_mutation", "mutated_pig_spawn_egg" -> feature("mutated_pig");
            case "end_alien_pirate_spawn_egg" -> feature("end_ship_pirates");
            case "black_phillip_spawn_egg", "raw_goat_meat", "cooked_goat_meat" -> feature("black_phillip");
            case "blue_creeper_spawn_egg" -> feature("blue_creeper");
            case "golden_sebright_spawn_egg" -> feature("golden_sebright");
            case "silver_sebright_spawn_egg" -> feature("silver_sebright");
            case "warding_rune", "warding_wax_crayon", "ward_lantern" -> feature("warding");
            case "tethering_rune", "tethering_wax_crayon", "tetherbloom_dust", "tethering_flame" -> feature("tethering");
            default -> true;
        };
    }
    /**
     * Null and ids from other namespaces always pass; minecraft:stone gives true without any
     * lookup.
     */
    public static boolean content(Identifier id) { return id == null || !"experience_works".equals(id.getNamespace()) || content(id.getPath()); }
    public static boolean content(ItemStack stack) { return content(stack.getItem()); }
    public static boolean content(ItemLike item) { return content(BuiltInRegistries.ITEM.getKey(item.asItem())); }
    public static boolean content(BlockState state) { return content(BuiltInRegistries.BLOCK.getKey(state.getBlock())); }
    public static boolean oreGeneration() { return SWITCHES.enabled("generateInfusedOre"); }
    /**
     * The recipe id is also checked as a content id, so a recipe that shares its id with a
     * disabled item is off too.
     */
    public static boolean bundledRecipeEnabled(String id) { return SWITCHES.enabled("recipe." + id) && content(id); }
    public static boolean recipe(Identifier id, Recipe<?> recipe) {
        // Only this mod's recipes are filtered.
        if (!"experience_works".equals(id.getNamespace())) return true;
        if (!bundledRecipeEnabled(id.getPath())) return false;
        return switch (id.getPath()) {
            case "stone_pickaxe_from_tool_rod", "stone_axe_from_tool_rod", "stone_shovel_from_tool_rod" -> content("tool_rod");
            case "cobblestone_from_pebbles" -> content("stone_pebble");
            case "mortar_grinding" -> feature("mortar_grinding");
            case "miniature_iron_golem" -> content("mob_bottle") && feature("miniature_iron_golem");
            case "love_from_infused_carrot", "lingering_love", "splash_love" -> feature("potion_of_love");
            // Any other recipe stays on only if every one of its displays produces enabled
            // results.
            default -> recipe.display().stream().allMatch(display -> enabledResult(display.result()));
        };
    }
    private static boolean enabledResult(SlotDisplay result) {
        return switch (result) {
            // Item displays are checked by registry id; orElseThrow fails for a holder that has no
            // registry key.
            case SlotDisplay.ItemSlotDisplay item -> content(item.item().unwrapKey().orElseThrow().identifier());
            case SlotDisplay.ItemStackSlotDisplay stack -> content(stack.stack().item().unwrapKey().orElseThrow().identifier());
            // A composite passes only when all of its parts pass; tag and other display kinds
            // always pass.
            case SlotDisplay.Composite composite -> composite.contents().stream().allMatch(GameplayConfig::enabledResult);
            default -> true;
        };
    }
    /**
     * Reads from the tuning file, passing the fallback and the min-max range on to ModConfig.
     */
    public static int integer(String key, int fallback, int min, int max) { return TUNING.integer(key, fallback, min, max); }
    public static double decimal(String key, double fallback, double min, double max) { return TUNING.decimal(key, fallback, min, max); }
}
