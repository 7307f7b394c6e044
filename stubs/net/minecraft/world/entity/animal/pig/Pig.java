// Stand-in for Minecraft's Pig: an animal whose variant is kept as its PIG_VARIANT component.
package net.minecraft.world.entity.animal.pig;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Pig extends Animal {
    public Pig(EntityType<? extends Pig> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 10.0D).add(Attributes.MOVEMENT_SPEED, 0.25D);
    }

    @SuppressWarnings("unchecked")
    public Holder<PigVariant> getVariant() {
        return (Holder<PigVariant>) components.get(DataComponents.PIG_VARIANT);
    }

    @Override
    public boolean isFood(ItemStack stack) {
        return stack.is(Items.CARROT) || stack.is(Items.POTATO) || stack.is(Items.BEETROOT);
    }

    @Override
    public Pig getBreedOffspring(ServerLevel level, AgeableMob partner) {
        Pig child = EntityTypes.PIG.create(level, EntitySpawnReason.BREEDING);
        // The child always takes this pig's variant; Minecraft picks this pig's or the partner's
        // at random.
        if (child != null) child.setComponent(DataComponents.PIG_VARIANT, getVariant());
        return child;
    }
}
