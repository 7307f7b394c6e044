// Stand-in for Minecraft's Foods: vanilla food values the mod reads.
package net.minecraft.world.food;

public class Foods {
    public static final FoodProperties COOKED_BEEF = new FoodProperties(8, 12.8F, false);
}
