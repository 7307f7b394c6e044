// Stand-in for Minecraft's ItemEntity: a dropped stack with a pickup delay, an optional owner and an age.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
    private ItemStack item;
    private int pickupDelay;
    private int age;
    private UUID owner;

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(EntityTypes.ITEM, level);
        setPos(x, y, z);
        this.item = stack;
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack stack) {
        this.item = stack;
    }

    public boolean hasPickUpDelay() {
        return pickupDelay > 0;
    }

    public void setPickUpDelay(int ticks) {
        this.pickupDelay = ticks;
    }

    public Entity getOwner() {
        return owner == null ? null : level().getEntity(owner);
    }

    public void setThrower(Entity thrower) {
        this.owner = thrower.getUUID();
    }

    @Override
    public void playerTouch(Player player) {
        if (level().isClientSide() || hasPickUpDelay() || item.isEmpty()) return;
        player.getInventory().add(item);
        if (item.isEmpty()) discard();
    }

    @Override
    public void tick() {
        super.tick();
        if (pickupDelay > 0 && pickupDelay != Short.MAX_VALUE) pickupDelay--;
        Vec3 motion = getDeltaMovement();
        // There is no gravity or block friction here, unlike Minecraft; motion only decays by
        // 0.98.
        if (motion.lengthSqr() > 1.0E-7D) {
            setPos(position().add(motion));
            setDeltaMovement(motion.scale(0.98D));
        }
        // Minecraft never despawns an item whose age is -32768; here every item goes after 6000
        // ticks.
        if (++age >= 6000 || item.isEmpty()) discard();
    }
}
