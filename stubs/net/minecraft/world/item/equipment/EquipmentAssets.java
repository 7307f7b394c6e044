// Stand-in for the host's EquipmentAssets (skeleton; members follow the mod's calls).
package net.minecraft.world.item.equipment;

public class EquipmentAssets {
}
