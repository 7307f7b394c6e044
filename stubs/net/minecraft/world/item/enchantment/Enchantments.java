// Stand-in for the host's Enchantments (skeleton; members follow the mod's calls).
package net.minecraft.world.item.enchantment;

public class Enchantments {
}
