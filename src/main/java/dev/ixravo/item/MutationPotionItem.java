/*
 * On the server, turns a pig that is not already a MutatedPig into a new MutatedPig created for
 * conversion. The new pig copies position, rotation, age and any custom name, and is set to the
 * mutated pig variant. Once the new entity joins the world, the old pig is removed and one potion
 * is used, except for players with instabuild.
 */
package dev.ixravo.item;

import dev.ixravo.entity.ModEntities;
import dev.ixravo.entity.MutatedPig;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Turns a pig into a mutated pig, keeping its position, rotation, age and name. */
public final class MutationPotionItem extends Item {
    public MutationPotionItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity entity, InteractionHand hand) {
        // The client passes; the conversion runs only on the server.
        if (!(entity instanceof Pig pig) || entity instanceof MutatedPig || entity.level().isClientSide()) {
            return InteractionResult.PASS;
        }
        MutatedPig mutated = ModEntities.MUTATED_PIG.create(entity.level(), EntitySpawnReason.CONVERSION);
        // If creation fails, the pig is left untouched.
        if (mutated == null) {
            return InteractionResult.PASS;
        }
        mutated.setPos(pig.position());
        mutated.setYRot(pig.getYRot());
        mutated.setXRot(pig.getXRot());
        mutated.setAge(pig.getAge());
        if (pig.hasCustomName()) {
            mutated.setCustomName(pig.getCustomName());
            mutated.setCustomNameVisible(pig.isCustomNameVisible());
        }
        mutated.setComponent(
                DataComponents.PIG_VARIANT,
                entity.level().registryAccess().lookupOrThrow(Registries.PIG_VARIANT).getOrThrow(ModEntities.MUTATED_PIG_VARIANT_KEY));
        // The pig is removed only after the new entity is added, so a failed add leaves the
        // original pig in place.
        if (!entity.level().addFreshEntity(mutated)) {
            return InteractionResult.PASS;
        }
        pig.discard();
        // Players with instabuild keep the potion.
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        return InteractionResult.SUCCESS;
    }
}
