// Stand-in for Minecraft's ItemUseAnimation: how a held item animates while used.
package net.minecraft.world.item;

/**
 * Lacks the game's crossbow, spyglass and brush animations.
 */
public enum ItemUseAnimation {
    NONE,
    EAT,
    DRINK,
    BLOCK,
    BOW,
    TOOT_HORN
}
