// Stand-in for the host's ContainerUser (skeleton; members follow the mod's calls).
package net.minecraft.world.entity;

public class ContainerUser {
}
