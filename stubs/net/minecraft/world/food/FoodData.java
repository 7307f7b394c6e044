// Stand-in for Minecraft's FoodData: a player's hunger, saturation and exhaustion.
package net.minecraft.world.food;

import dev.ixravo.mixin.FoodDataAccess;

public class FoodData implements FoodDataAccess {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;

    public int getFoodLevel() {
        return foodLevel;
    }

    public float getSaturationLevel() {
        return saturationLevel;
    }

    /**
     * Adds the saturation argument as given. Minecraft's eat(int, float) treats it as a modifier
     * scaled by nutrition.
     */
    public void eat(int nutrition, float saturation) {
        foodLevel = Math.clamp(foodLevel + nutrition, 0, 20);
        saturationLevel = Math.clamp(saturationLevel + saturation, 0.0F, foodLevel);
    }

    @Override
    public float ixravo$exhaustion() {
        return exhaustionLevel;
    }
}
