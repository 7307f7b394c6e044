// Stand-in for Minecraft's ContainerUser: an entity that can open a container.
package net.minecraft.world.entity;

public interface ContainerUser {
}
