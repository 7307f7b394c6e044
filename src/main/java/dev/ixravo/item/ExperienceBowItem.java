/*
 * Draws like a normal bow, but both starting the draw and releasing require enough points unless
 * the player has infinite materials. On release the server fires an arrow built from a new arrow
 * stack rather than from inventory ammo, then deducts the cost. The arrow's base damage grows with
 * the shooter's level, and it cannot be picked up.
 */
package dev.ixravo.item;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Bow that spends a fixed amount of experience points per shot instead of arrows.
 */
public final class ExperienceBowItem extends BowItem {
    private final int cost;
    private final double bonus;

    public ExperienceBowItem(Properties properties, int cost, double bonus) {
        super(properties);
        this.cost = cost;
        this.bonus = bonus;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Refuses to start drawing when the shot could not be paid for.
        if (!canShoot(player)) return InteractionResult.FAIL;
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeCharged) {
        // Charge ticks are the use duration minus the ticks left; a power below 0.1 fires nothing
        // and spends nothing.
        float force = getPowerForTime(getUseDuration(stack, entity) - timeCharged);
        // Affordability is checked again because points can change while the bow is drawn.
        if (!(entity instanceof Player player) || force < 0.1F || !canShoot(player)) return false;

        if (level instanceof ServerLevel serverLevel) {
            // Speed scales with draw force, and only a full draw is critical; the ammo list holds
            // a new arrow stack, so no inventory arrows are used.
            shoot(serverLevel, player, player.getUsedItemHand(), stack, List.of(new ItemStack(Items.ARROW)), force * 3.0F, 1.0F, force == 1.0F, null);
            if (!player.hasInfiniteMaterials()) {
                // The cost is taken only on the server and never from players with infinite
                // materials.
                player.giveExperiencePoints(-cost);
            }
            // Pitch is randomized and rises with draw force.
            level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ARROW_SHOOT, SoundSource.PLAYERS, 1.0F, 1.0F / (level.getRandom().nextFloat() * 0.4F + 1.2F) + force * 0.5F);
            player.awardStat(Stats.ITEM_USED.get(this));
        }
        return true;
    }

    private boolean canShoot(Player player) {
        return player.hasInfiniteMaterials() || PlayerExperience.points(player) >= cost;
    }

    @Override
    protected Projectile createProjectile(Level level, LivingEntity shooter, ItemStack weapon, ItemStack ammo, boolean critical) {
        Projectile projectile = super.createProjectile(level, shooter, weapon, ammo, critical);
        if (projectile instanceof AbstractArrow arrow && shooter instanceof Player player) {
            double experienceLevel = player.experienceLevel;
            // Grows diminishingly with XP level; approaches +bonus asymptotically.
            arrow.setBaseDamage(2.0 + bonus * experienceLevel / (experienceLevel + 30.0));
            // Shots spend experience, so the fired arrow can never be collected as an item.
            arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
        }
        return projectile;
    }
}
