// Stand-in for Minecraft's Weapon: the wear a weapon takes per attack.
package net.minecraft.world.item.component;

public record Weapon(int itemDamagePerAttack) {
}
