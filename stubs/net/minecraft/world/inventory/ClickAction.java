// Stand-in for Minecraft's ClickAction: primary or secondary mouse button on a slot.
package net.minecraft.world.inventory;

public enum ClickAction {
    PRIMARY,
    SECONDARY
}
