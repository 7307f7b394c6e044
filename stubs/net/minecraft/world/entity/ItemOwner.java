// Stand-in for Minecraft's ItemOwner: something that holds an item being rendered.
package net.minecraft.world.entity;

public interface ItemOwner {
}
