/*
 * Pig subtype that always spawns with the mutated pig variant, accepts only the infused carrot as
 * breeding food, and passes its own variant to its offspring.
 */
package dev.ixravo.entity;

import dev.ixravo.ModItems;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import org.jetbrains.annotations.Nullable;

public final class MutatedPig extends Pig {
	public MutatedPig(EntityType<? extends Pig> type, Level level) {
		super(type, level);
	}

	@Nullable
	@Override
	public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason, @Nullable SpawnGroupData groupData) {
		// The variant is set after the super call so it replaces whatever variant the base spawn
		// logic picked.
		SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, groupData);
		setComponent(DataComponents.PIG_VARIANT, level.registryAccess().lookupOrThrow(Registries.PIG_VARIANT).getOrThrow(ModEntities.MUTATED_PIG_VARIANT_KEY));
		return result;
	}

	@Override
	public boolean isFood(ItemStack stack) {
		return stack.is(ModItems.INFUSED_CARROT);
	}

	@Nullable
	@Override
	public Pig getBreedOffspring(ServerLevel level, AgeableMob partner) {
		// create can return null; in that case no offspring results and null is returned.
		MutatedPig child = ModEntities.MUTATED_PIG.create(level, EntitySpawnReason.BREEDING);
		if (child != null) {
			child.setComponent(DataComponents.PIG_VARIANT, getVariant());
		}
		return child;
	}
}
