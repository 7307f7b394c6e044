// Stand-in for Minecraft's EntityDataSerializer: a marker for the type of a synced entity value.
package net.minecraft.network.syncher;

/**
 * Declares no methods, unlike the game's interface with its codec and copy.
 */
public interface EntityDataSerializer<T> {
}
