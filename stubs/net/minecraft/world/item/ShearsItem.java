// Stand-in for Minecraft's ShearsItem: the shears item kind.
package net.minecraft.world.item;

/**
 * Adds nothing to Item, unlike the game's, which overrides block mining.
 */
public class ShearsItem extends Item {
    public ShearsItem(Item.Properties properties) {
        super(properties);
    }
}
