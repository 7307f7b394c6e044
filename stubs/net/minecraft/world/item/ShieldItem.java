// Stand-in for Minecraft's ShieldItem: an item that blocks while used.
package net.minecraft.world.item;

public class ShieldItem extends Item {
    public ShieldItem(Item.Properties properties) {
        super(properties);
    }
}
