// Stand-in for Minecraft's LootContextParamSets: named kinds of loot rolls.
package net.minecraft.world.level.storage.loot.parameters;

/**
 * Each set here holds only a name, without the game's lists of parameter keys.
 */
public final class LootContextParamSets {
    public record ParamSet(String name) {
    }

    public static final ParamSet BLOCK = new ParamSet("block");
    public static final ParamSet CHEST = new ParamSet("chest");
    public static final ParamSet ENTITY = new ParamSet("entity");
    public static final ParamSet FISHING = new ParamSet("fishing");

    private LootContextParamSets() {
    }
}
