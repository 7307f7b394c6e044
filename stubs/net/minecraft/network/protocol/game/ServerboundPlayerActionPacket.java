// Stand-in for Minecraft's ServerboundPlayerActionPacket: a player's digging and item actions.
package net.minecraft.network.protocol.game;

public final class ServerboundPlayerActionPacket {
    private ServerboundPlayerActionPacket() {}

    /**
     * Digging actions only; the game has more.
     */
    public enum Action {
        START_DESTROY_BLOCK,
        ABORT_DESTROY_BLOCK,
        STOP_DESTROY_BLOCK,
        CHANGE_DESTROY_DIRECTION
    }
}
