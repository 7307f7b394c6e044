// Stand-in for Minecraft's Bee: an animal that remembers the flower it last visited.
package net.minecraft.world.entity.animal.bee;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Bee extends Animal {
    private BlockPos savedFlowerPos;

    public Bee(EntityType<? extends Bee> type, Level level) {
        super(type, level);
    }

    public BlockPos getSavedFlowerPos() {
        return savedFlowerPos;
    }

    @Override
    public boolean isFood(ItemStack stack) {
        // Always false; Minecraft accepts flowers.
        return false;
    }

    @Override
    public Bee getBreedOffspring(ServerLevel level, AgeableMob partner) {
        // Null; Minecraft creates a new bee.
        return null;
    }
}
