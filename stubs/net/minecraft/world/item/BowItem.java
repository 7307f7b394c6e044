// Stand-in for Minecraft's BowItem: draws, then shoots arrows made from ammo stacks.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.level.Level;

public class BowItem extends Item {
    public BowItem(Item.Properties properties) {
        super(properties);
    }

    public static float getPowerForTime(int charge) {
        float power = charge / 20.0F;
        power = (power * power + power * 2.0F) / 3.0F;
        return Math.min(power, 1.0F);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 72000;
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.BOW;
    }

    protected void shoot(ServerLevel level, LivingEntity shooter, InteractionHand hand, ItemStack weapon,
                         List<ItemStack> ammo, float velocity, float inaccuracy, boolean critical, LivingEntity target) {
        for (ItemStack each : ammo) {
            if (each.isEmpty()) continue;
            Projectile projectile = createProjectile(level, shooter, weapon, each, critical);
            projectile.shootFromRotation(shooter, shooter.getXRot(), shooter.getYRot(), 0.0F, velocity, inaccuracy);
            level.addFreshEntity(projectile);
            weapon.hurtAndBreak(1, shooter, hand);
        }
    }

    protected Projectile createProjectile(Level level, LivingEntity shooter, ItemStack weapon, ItemStack ammo, boolean critical) {
        // Always a plain arrow here, while Minecraft lets the ammo's arrow item create the
        // projectile, so spectral and tipped arrows keep their kind.
        Arrow arrow = new Arrow(level, shooter, ammo.copyWithCount(1), weapon);
        if (critical) arrow.setCritArrow(true);
        return arrow;
    }
}
