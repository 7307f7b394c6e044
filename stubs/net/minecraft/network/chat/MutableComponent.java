// Stand-in for the host's MutableComponent (skeleton; members follow the mod's calls).
package net.minecraft.network.chat;

public class MutableComponent {
}
