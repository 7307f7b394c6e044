// Stand-in for Minecraft's FoodProperties: nutrition and saturation an item gives.
package net.minecraft.world.food;

public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat) {
}
