/*
 * Food that adds a fixed experience reward to normal eating. The base eating result is applied
 * first; then, on the server only, a player eater gets the points given at construction.
 */
package dev.ixravo.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Food that also gives experience points when eaten. */
public final class ExperienceFoodItem extends Item {
    /**
     * Points granted per item eaten; zero or a negative value gives no reward.
     */
    private final int xp;

    public ExperienceFoodItem(Item.Properties properties, int xp) {
        super(properties);
        this.xp = xp;
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity user) {
        // The normal eating result is applied first, and the stack it returns is passed back
        // unchanged.
        var result = super.finishUsingItem(stack, level, user);
        // Granted on the server only, so the reward is not applied a second time on the client;
        // eaters that are not players get nothing.
        if (xp > 0 && !level.isClientSide() && user instanceof Player player) {
            player.giveExperiencePoints(xp);
        }
        return result;
    }
}
