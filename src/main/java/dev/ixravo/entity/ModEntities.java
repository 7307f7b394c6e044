/*
 * Registers the mod's entity types and one chunk ticket type, then gives the living types their
 * default attributes and spawn placement rules. Each static field registers its type in the
 * built-in entity-type registry when the class loads. Most use the register helper; the mutated
 * pig and energetic orb build their keys by hand. initialize touches those fields, so the class
 * and its registrations are always loaded before it attaches attributes, spawn rules and the guard
 * location hooks. The two Sebright types share one Java class and are told apart only by their
 * registered type.
 */
package dev.ixravo.entity;

import dev.ixravo.IxraVo;

import java.util.List;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.animal.pig.PigVariant;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.levelgen.Heightmap;

public final class ModEntities {
	/**
	 * Kept as a field because the same key must be passed both to build and to Registry.register
	 * for this type.
	 */
	private static final ResourceKey<EntityType<?>> MUTATED_PIG_TYPE_KEY = ResourceKey.create(Registries.ENTITY_TYPE, IxraVo.id("mutated_pig"));
	public static final EntityType<MutatedPig> MUTATED_PIG = Registry.register(BuiltInRegistries.ENTITY_TYPE, MUTATED_PIG_TYPE_KEY, EntityType.Builder.of(MutatedPig::new, MobCategory.CREATURE).sized(0.9F, 0.9F).clientTrackingRange(8).build(MUTATED_PIG_TYPE_KEY));
	/**
	 * A pig variant key, not an entity type; MutatedPig resolves it from the level's registry at
	 * spawn time, and that lookup throws if no variant is registered under this id.
	 */
	public static final ResourceKey<PigVariant> MUTATED_PIG_VARIANT_KEY = ResourceKey.create(Registries.PIG_VARIANT, IxraVo.id("mutated_pig"));
	private static final ResourceKey<EntityType<?>> THROWN_ENERGETIC_ORB_KEY = ResourceKey.create(Registries.ENTITY_TYPE, IxraVo.id("thrown_energetic_orb"));
	public static final EntityType<ThrownEnergeticOrb> THROWN_ENERGETIC_ORB = Registry.register(BuiltInRegistries.ENTITY_TYPE, THROWN_ENERGETIC_ORB_KEY, EntityType.Builder.of(ThrownEnergeticOrb::new, MobCategory.MISC).sized(0.25F, 0.25F).clientTrackingRange(4).updateInterval(2).build(THROWN_ENERGETIC_ORB_KEY));
	public static final EntityType<EndAlienPirate> END_ALIEN_PIRATE = register("end_alien_pirate", EntityType.Builder.of(EndAlienPirate::new, MobCategory.MONSTER).notInPeaceful().sized(0.4F, 0.8F).clientTrackingRange(10));
	public static final EntityType<BlackPhillip> BLACK_PHILLIP = register("black_phillip", EntityType.Builder.of(BlackPhillip::new, MobCategory.MONSTER).notInPeaceful().sized(0.9F, 1.3F).eyeHeight(1.1F).clientTrackingRange(10));
	public static final EntityType<BlueCreeper> BLUE_CREEPER = register("blue_creeper", EntityType.Builder.of(BlueCreeper::new, MobCategory.MONSTER).notInPeaceful().sized(0.6F, 1.7F).clientTrackingRange(8));
	/**
	 * PersonalGuard.tick adds this ticket with radius 2 around the guard's chunk every 10 ticks
	 * while its owner is online, keeping the guard's surroundings loaded.
	 */
	public static final TicketType GUARD_TICKET = Registry.register(BuiltInRegistries.TICKET_TYPE, IxraVo.id("personal_iron_guard"), new TicketType(100, 6));
	public static final EntityType<PersonalGuard> PERSONAL_IRON_GUARD = register("personal_iron_guard", EntityType.Builder.of(PersonalGuard::new, MobCategory.MISC).sized(1.4F, 2.7F).clientTrackingRange(10));
	public static final EntityType<GolemFishingBobber> GOLEM_FISHING_BOBBER = register("golem_fishing_bobber", EntityType.Builder.of(GolemFishingBobber::new, MobCategory.MISC).sized(0.25F, 0.25F).clientTrackingRange(8).updateInterval(1));
	/**
	 * Same hitbox as the full-size guard; the SCALE attribute of 0.34 set in initialize shrinks it
	 * to about 0.48 by 0.92 blocks (1.4 × 0.34, 2.7 × 0.34).
	 */
	public static final EntityType<MiniatureGolem> MINIATURE_IRON_GOLEM = register("miniature_iron_golem", EntityType.Builder.of(MiniatureGolem::new, MobCategory.MISC).sized(1.4F, 2.7F).clientTrackingRange(8));
	public static final EntityType<ThrownPebble> THROWN_PEBBLE = register("thrown_pebble", EntityType.Builder.of(ThrownPebble::new, MobCategory.MISC).sized(0.25F, 0.25F).clientTrackingRange(4).updateInterval(2));
	public static final EntityType<ThrownTorch> THROWN_TORCH = register("thrown_torch", EntityType.Builder.of(ThrownTorch::new, MobCategory.MISC).sized(0.25F, 0.25F).clientTrackingRange(4).updateInterval(2));
	public static final EntityType<ThrownStickyNet> THROWN_STICKY_NET = register("thrown_sticky_net", EntityType.Builder.of(ThrownStickyNet::new, MobCategory.MISC).sized(0.25F, 0.25F).clientTrackingRange(4).updateInterval(2));
	public static final EntityType<FrostSnowball> FROST_SNOWBALL = register("frost_snowball", EntityType.Builder.of(FrostSnowball::new, MobCategory.MISC).sized(0.25F, 0.25F).clientTrackingRange(4).updateInterval(2));
	/**
	 * Both Sebright types use the SebrightChicken constructor, so the class compares getType()
	 * against these two fields to choose a variant and offspring type.
	 */
	public static final EntityType<SebrightChicken> GOLDEN_SEBRIGHT = register("golden_sebright", EntityType.Builder.of(SebrightChicken::new, MobCategory.CREATURE).sized(0.4F, 0.7F).clientTrackingRange(8));
	public static final EntityType<SebrightChicken> SILVER_SEBRIGHT = register("silver_sebright", EntityType.Builder.of(SebrightChicken::new, MobCategory.CREATURE).sized(0.4F, 0.7F).clientTrackingRange(8));

	private ModEntities() {
	}

	/**
	 * Builds the key in the mod namespace from name and uses that one key both to build the type
	 * and to register it.
	 */
	private static <T extends Entity> EntityType<T> register(String name, EntityType.Builder<T> builder) {
		ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, IxraVo.id(name));
		return Registry.register(BuiltInRegistries.ENTITY_TYPE, key, builder.build(key));
	}

	public static void initialize() {
		GuardLocations.register();
		FabricDefaultAttributeRegistry.register(END_ALIEN_PIRATE, EndAlienPirate.attributes());
		// Starts from the iron golem attribute set and adds scale 0.34, 24 health and 4 attack
		// damage for the miniature golem.
		FabricDefaultAttributeRegistry.register(MINIATURE_IRON_GOLEM, IronGolem.createAttributes()
				.add(Attributes.SCALE, 0.34D).add(Attributes.MAX_HEALTH, 24.0D).add(Attributes.ATTACK_DAMAGE, 4.0D));
		FabricDefaultAttributeRegistry.register(PERSONAL_IRON_GUARD, IronGolem.createAttributes());
		FabricDefaultAttributeRegistry.register(MUTATED_PIG, Pig.createAttributes());
		FabricDefaultAttributeRegistry.register(BLACK_PHILLIP, BlackPhillip.createAttributes());
		// Black Phillip uses its own spawn check, while the blue creeper below uses the general
		// monster rule.
		SpawnPlacements.register(BLACK_PHILLIP, SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BlackPhillip::checkSpawnRules);
		FabricDefaultAttributeRegistry.register(BLUE_CREEPER, Creeper.createAttributes());
		SpawnPlacements.register(BLUE_CREEPER, SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Monster::checkMonsterSpawnRules);
		// Both chicken types get identical attributes (chicken base plus scale 0.375) and
		// ground-level animal spawn rules.
		for (EntityType<SebrightChicken> chicken : List.of(GOLDEN_SEBRIGHT, SILVER_SEBRIGHT)) {
			FabricDefaultAttributeRegistry.register(chicken, Chicken.createAttributes().add(Attributes.SCALE, 0.375D));
			SpawnPlacements.register(chicken, SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Animal::checkAnimalSpawnRules);
		}
	}
}
