// Stand-in for the host's ItemModelResolver (skeleton; members follow the mod's calls).
package net.minecraft.client.renderer.item;

public class ItemModelResolver {
}
