// Stand-in for Minecraft's BonemealSource: what applied bone meal.
package net.minecraft.world.level.block;

public enum BonemealSource {
    INTERACTION
}
