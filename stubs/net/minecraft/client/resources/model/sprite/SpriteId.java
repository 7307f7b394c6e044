// Stand-in for the host's SpriteId (skeleton; members follow the mod's calls).
package net.minecraft.client.resources.model.sprite;

public class SpriteId {
}
