// Stand-in for the host's ComponentSerialization (skeleton; members follow the mod's calls).
package net.minecraft.network.chat;

public class ComponentSerialization {
}
