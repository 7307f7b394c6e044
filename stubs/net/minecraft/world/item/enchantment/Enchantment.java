// Stand-in for Minecraft's Enchantment: a data-driven enchantment with its description and maximum level.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;

public record Enchantment(Component description, int maxLevel) {
    public int getMaxLevel() {
        return maxLevel;
    }

    /**
     * No gray color or red curse color is applied to the name here, unlike Minecraft.
     */
    public static Component getFullname(Holder<Enchantment> enchantment, int level) {
        Component name = enchantment.value().description();
        return level == 1 && enchantment.value().getMaxLevel() == 1 ? name
            : Component.empty().append(name).append(" ").append(Component.translatable("enchantment.level." + level));
    }
}
