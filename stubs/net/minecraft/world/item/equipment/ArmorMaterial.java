// Stand-in for the host's ArmorMaterial (skeleton; members follow the mod's calls).
package net.minecraft.world.item.equipment;

public class ArmorMaterial {
}
