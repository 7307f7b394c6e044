// Stand-in for Minecraft's BundleItem: the bundle item kind.
package net.minecraft.world.item;

public class BundleItem extends Item {
    public BundleItem(Item.Properties properties) {
        super(properties);
    }
}
