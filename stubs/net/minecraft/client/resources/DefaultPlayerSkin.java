// Stand-in for the host's DefaultPlayerSkin (skeleton; members follow the mod's calls).
package net.minecraft.client.resources;

public class DefaultPlayerSkin {
}
