// Stand-in for Minecraft's BannerPatternLayers: a banner's pattern layers (none are modelled).
package net.minecraft.world.level.block.entity;

/**
 * Holds nothing, unlike Minecraft's record with its list of pattern layers.
 */
public final class BannerPatternLayers {
    public static final BannerPatternLayers EMPTY = new BannerPatternLayers();

    private BannerPatternLayers() {
    }
}
