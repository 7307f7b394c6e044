// Stand-in for Minecraft's FishingRodItem: the fishing rod item kind.
package net.minecraft.world.item;

/**
 * There is no use override, so no bobber is cast as in Minecraft.
 */
public class FishingRodItem extends Item {
    public FishingRodItem(Item.Properties properties) {
        super(properties);
    }
}
