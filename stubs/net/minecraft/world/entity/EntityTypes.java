// Stand-in for Minecraft's EntityTypes: the vanilla entity types the mod and its data name, registered under minecraft ids.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class EntityTypes {
    public static final EntityType<ItemEntity> ITEM = register("item", EntityType.Builder.<ItemEntity>of((type, level) -> new ItemEntity(level, 0.0D, 0.0D, 0.0D, ItemStack.EMPTY), MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb", EntityType.Builder.<ExperienceOrb>of((type, level) -> new ExperienceOrb(level, 0.0D, 0.0D, 0.0D, 0), MobCategory.MISC).sized(0.5F, 0.5F));
    public static final EntityType<Arrow> ARROW = register("arrow", EntityType.Builder.<Arrow>of(Arrow::new, MobCategory.MISC).sized(0.5F, 0.5F));
    public static final EntityType<Monster> CAVE_SPIDER = register("cave_spider", EntityType.Builder.of(EntityTypes::plainMonster, MobCategory.MONSTER).sized(0.7F, 0.5F));
    public static final EntityType<Chicken> CHICKEN = register("chicken", EntityType.Builder.of(Chicken::new, MobCategory.CREATURE).sized(0.4F, 0.7F));
    public static final EntityType<Cow> COW = register("cow", EntityType.Builder.of(Cow::new, MobCategory.CREATURE).sized(0.9F, 1.4F));
    public static final EntityType<Monster> ENDER_DRAGON = register("ender_dragon", EntityType.Builder.of(EntityTypes::plainMonster, MobCategory.MONSTER).sized(16.0F, 8.0F));
    public static final EntityType<Monster> HUSK = register("husk", EntityType.Builder.of(EntityTypes::plainMonster, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<IronGolem> IRON_GOLEM = register("iron_golem", EntityType.Builder.of(IronGolem::new, MobCategory.MISC).sized(1.4F, 2.7F));
    public static final EntityType<Pig> PIG = register("pig", EntityType.Builder.of(Pig::new, MobCategory.CREATURE).sized(0.9F, 0.9F));
    public static final EntityType<Player> PLAYER = register("player", EntityType.Builder.<Player>of((type, level) -> null, MobCategory.MISC).sized(0.6F, 1.8F).noSummon());
    public static final EntityType<Monster> SKELETON = register("skeleton", EntityType.Builder.of(EntityTypes::plainMonster, MobCategory.MONSTER).sized(0.6F, 1.99F));
    public static final EntityType<Sheep> SHEEP = register("sheep", EntityType.Builder.of(Sheep::new, MobCategory.CREATURE).sized(0.9F, 1.3F));
    public static final EntityType<Monster> STRAY = register("stray", EntityType.Builder.of(EntityTypes::plainMonster, MobCategory.MONSTER).sized(0.6F, 1.99F));
    public static final EntityType<Monster> WARDEN = register("warden", EntityType.Builder.of(EntityTypes::plainMonster, MobCategory.MONSTER).sized(0.9F, 2.9F));
    public static final EntityType<Monster> WITHER = register("wither", EntityType.Builder.of(EntityTypes::plainMonster, MobCategory.MONSTER).sized(0.9F, 3.5F));
    public static final EntityType<Monster> ZOMBIE = register("zombie", EntityType.Builder.of(EntityTypes::plainMonster, MobCategory.MONSTER).sized(0.6F, 1.95F));

    /**
     * Every type built with this, from zombie to ender dragon, is a bare Monster with no behaviour
     * of its own. Minecraft builds each from its own class, such as Zombie or Warden.
     */
    private static Monster plainMonster(EntityType<Monster> type, Level level) {
        return new Monster(type, level) {
        };
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityType.Builder<T> builder) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key, builder.build(key));
    }
}
