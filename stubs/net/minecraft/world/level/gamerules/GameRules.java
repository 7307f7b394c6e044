// Stand-in for Minecraft's GameRules: rule values in a map, defaults when unset.
package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    public static final GameRule<Boolean> KEEP_INVENTORY = new GameRule<>("keep_inventory", false);
    public static final GameRule<Boolean> MOB_DROPS = new GameRule<>("mob_drops", true);
    public static final GameRule<Boolean> WATER_SOURCE_CONVERSION = new GameRule<>("water_source_conversion", true);

    private final Map<GameRule<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(GameRule<T> rule) {
        // Nothing ever puts a value in the map, so every rule gives its default, while Minecraft
        // gives the value set for the world.
        return (T) values.getOrDefault(rule, rule.defaultValue());
    }
}
