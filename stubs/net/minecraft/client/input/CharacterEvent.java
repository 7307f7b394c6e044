// Stand-in for the host's CharacterEvent (skeleton; members follow the mod's calls).
package net.minecraft.client.input;

public class CharacterEvent {
}
