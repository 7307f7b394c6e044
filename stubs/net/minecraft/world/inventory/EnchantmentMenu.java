// Stand-in for the host's EnchantmentMenu (skeleton; members follow the mod's calls).
package net.minecraft.world.inventory;

public class EnchantmentMenu {
}
