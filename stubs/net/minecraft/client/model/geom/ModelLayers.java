// Stand-in for Minecraft's ModelLayers: ids of the vanilla model layers the mod bakes.
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

public class ModelLayers {
    public static final ModelLayerLocation PLAYER = main("player");
    public static final ModelLayerLocation PLAYER_SLIM = main("player_slim");
    public static final ModelLayerLocation SHIELD = main("shield");
    public static final ModelLayerLocation GOAT = main("goat");
    public static final ModelLayerLocation IRON_GOLEM = main("iron_golem");
    public static final ModelLayerLocation VEX = main("vex");
    public static final ModelLayerLocation CREEPER = main("creeper");
    public static final ModelLayerLocation PIG = main("pig");
    public static final ModelLayerLocation CHICKEN = main("chicken");
    public static final ModelLayerLocation PIGLIN = main("piglin");
    public static final ModelLayerLocation PIGLIN_BABY = main("piglin_baby");
    public static final ModelLayerLocation PIGLIN_ARMOR = new ModelLayerLocation(Identifier.withDefaultNamespace("piglin"), "armor");
    public static final ModelLayerLocation PIGLIN_BABY_ARMOR = new ModelLayerLocation(Identifier.withDefaultNamespace("piglin_baby"), "armor");

    /**
     * Unlike Minecraft's, the id is not also added to a set of all layers.
     */
    private static ModelLayerLocation main(String name) {
        return new ModelLayerLocation(Identifier.withDefaultNamespace(name), "main");
    }
}
