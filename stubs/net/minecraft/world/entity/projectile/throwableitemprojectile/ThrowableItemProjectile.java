// Stand-in for Minecraft's ThrowableItemProjectile: a thrown projectile carrying an item stack, pulled by gravity.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class ThrowableItemProjectile extends Projectile {
    private ItemStack item;

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, LivingEntity owner, Level level, ItemStack stack) {
        this(type, level);
        setPos(owner.getX(), owner.getEyePosition().y - 0.1D, owner.getZ());
        setOwner(owner);
        setItem(stack);
    }

    protected abstract Item getDefaultItem();

    public ItemStack getItem() {
        return item != null ? item : new ItemStack(getDefaultItem());
    }

    public void setItem(ItemStack stack) {
        // The whole stack is copied with its count here; the game keeps a single-item copy.
        this.item = stack.copy();
    }

    @Override
    public double getGravity() {
        return 0.03D;
    }
}
