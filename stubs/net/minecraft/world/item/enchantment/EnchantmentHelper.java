// Stand-in for Minecraft's EnchantmentHelper: reads enchantment levels off stacks.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    public static int getItemEnchantmentLevel(Holder<Enchantment> enchantment, ItemStack stack) {
        return stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).getLevel(enchantment);
    }

    public static int getEnchantmentCost(RandomSource random, int slot, int bookcases, ItemStack stack) {
        int shelves = Math.min(bookcases, 15);
        int base = random.nextInt(8) + 1 + (shelves >> 1) + random.nextInt(shelves + 1);
        return slot == 0 ? Math.max(base / 3, 1) : slot == 1 ? base * 2 / 3 + 1 : Math.max(base, shelves * 2);
    }

    /**
     * Both fishing methods always return zero in this stub; Minecraft derives them from the
     * stack's enchantments.
     */
    public static float getFishingTimeReduction(ServerLevel level, ItemStack stack, Entity entity) {
        return 0.0F;
    }

    public static int getFishingLuckBonus(ServerLevel level, ItemStack stack, Entity entity) {
        return 0;
    }
}
