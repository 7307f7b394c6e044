// Stand-in for the host's Consumable (skeleton; members follow the mod's calls).
package net.minecraft.world.item.component;

public class Consumable {
}
