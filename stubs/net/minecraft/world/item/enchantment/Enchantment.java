// Stand-in for the host's Enchantment (skeleton; members follow the mod's calls).
package net.minecraft.world.item.enchantment;

public class Enchantment {
}
