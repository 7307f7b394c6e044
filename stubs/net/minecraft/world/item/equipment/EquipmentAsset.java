// Stand-in for Minecraft's EquipmentAsset: marker type for worn-equipment model keys.
package net.minecraft.world.item.equipment;

public interface EquipmentAsset {
}
