// Stand-in for the host's FoodProperties (skeleton; members follow the mod's calls).
package net.minecraft.world.food;

public class FoodProperties {
}
