// Stand-in for the host's RangeSelectItemModelProperty (skeleton; members follow the mod's calls).
package net.minecraft.client.renderer.item.properties.numeric;

public interface RangeSelectItemModelProperty {
}
