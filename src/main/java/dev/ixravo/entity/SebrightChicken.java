/*
 * Chicken class shared by the golden and silver Sebright types. It gives each spawn the chicken
 * variant that matches its registered type, and its offspring take both the type and the variant
 * of one parent. The two variant keys are resolved from the level's registry, so the lookup throws
 * if either variant is not registered.
 */
package dev.ixravo.entity;

import dev.ixravo.IxraVo;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.animal.chicken.ChickenVariant;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import org.jetbrains.annotations.Nullable;

public final class SebrightChicken extends Chicken {
	private static final ResourceKey<ChickenVariant> GOLD = variant("golden_sebright");
	private static final ResourceKey<ChickenVariant> SILVER = variant("silver_sebright");

	public SebrightChicken(EntityType<? extends Chicken> type, Level level) {
		super(type, level);
	}

	@Nullable
	@Override
	public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason, @Nullable SpawnGroupData data) {
		SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, data);
		// Any type other than the golden one falls back to silver.
		ResourceKey<ChickenVariant> variant = getType() == ModEntities.GOLDEN_SEBRIGHT ? GOLD : SILVER;
		setVariant(level.registryAccess().lookupOrThrow(Registries.CHICKEN_VARIANT).getOrThrow(variant));
		return result;
	}

	@Nullable
	@Override
	public Chicken getBreedOffspring(ServerLevel level, AgeableMob partner) {
		// With a Sebright partner, a coin flip chooses which parent the child copies; with any
		// other partner, this chicken is always chosen. For example, a silver Sebright bred with a
		// plain chicken always yields silver.
		SebrightChicken parent = partner instanceof SebrightChicken other && getRandom().nextBoolean() ? other : this;
		var type = parent.getType() == ModEntities.GOLDEN_SEBRIGHT ? ModEntities.GOLDEN_SEBRIGHT : ModEntities.SILVER_SEBRIGHT;
		SebrightChicken child = type.create(level, EntitySpawnReason.BREEDING);
		if (child != null) {
			// The variant is copied from the same parent that chose the type, so the child's type
			// and variant stay matched.
			child.setVariant(parent.getVariant());
		}
		return child;
	}

	/**
	 * Builds a chicken variant key in the mod namespace.
	 */
	private static ResourceKey<ChickenVariant> variant(String name) {
		return ResourceKey.create(Registries.CHICKEN_VARIANT, IxraVo.id(name));
	}
}
