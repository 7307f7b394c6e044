// Stand-in for the host's RegistryOps (skeleton; members follow the mod's calls).
package net.minecraft.resources;

public class RegistryOps<T> {
}
