// Stand-in for Minecraft's Sheep: an animal that can be sheared once until its wool regrows.
package net.minecraft.world.entity.animal.sheep;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Sheep extends Animal {
    private boolean sheared;

    public Sheep(EntityType<? extends Sheep> type, Level level) {
        super(type, level);
    }

    public boolean readyForShearing() {
        return isAlive() && !sheared && !isBaby();
    }

    public void shear(ServerLevel level, SoundSource source, ItemStack tool) {
        // Only sets the flag; Minecraft also plays the sound and drops wool.
        sheared = true;
    }

    @Override
    public boolean isFood(ItemStack stack) {
        return stack.is(Items.WHEAT);
    }

    @Override
    public Sheep getBreedOffspring(ServerLevel level, AgeableMob partner) {
        // Null; Minecraft creates a lamb.
        return null;
    }
}
