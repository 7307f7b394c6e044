/*
 * A menu that reports the amount of XP it holds.
 */
package dev.ixravo.block;

public interface XpBufferMenu {
    int xpAmount();
}
