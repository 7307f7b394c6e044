// Stand-in for Minecraft's RangeSelectItemModelProperties (skeleton; members follow the mod's calls).
package net.minecraft.client.renderer.item.properties.numeric;

public class RangeSelectItemModelProperties {
}
