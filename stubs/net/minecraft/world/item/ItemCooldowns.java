// Stand-in for Minecraft's ItemCooldowns: per-item cooldowns a player waits out.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> cooldowns = new HashMap<>();

    /**
     * Cooldowns are only stored; nothing here counts them down or reports them, unlike Minecraft.
     */
    public void addCooldown(ItemStack stack, int ticks) {
        cooldowns.put(stack.getItem(), ticks);
    }
}
