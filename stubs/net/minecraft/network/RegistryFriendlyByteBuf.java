// Stand-in for the host's RegistryFriendlyByteBuf (skeleton; members follow the mod's calls).
package net.minecraft.network;

public class RegistryFriendlyByteBuf {
}
