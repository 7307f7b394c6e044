// Stand-in for Minecraft's MultiPlayerGameMode: menu clicks go to the client menu and, in-process, to the server player's open menu.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        ServerPlayer player = serverPlayer();
        // Applied straight to the first server player's menu instead of sent as a packet; a
        // container id mismatch does nothing.
        if (player != null && player.containerMenu.containerId == containerId && player.containerMenu.clickMenuButton(player, buttonId)) {
            player.containerMenu.broadcastChanges();
        }
    }

    public void handleInventoryMouseClick(int containerId, int slotId, int button, ContainerInput input, Player player) {
        if (player.containerMenu.containerId == containerId) player.containerMenu.clicked(slotId, button, input, player);
        ServerPlayer server = serverPlayer();
        if (server != null && server.containerMenu.containerId == containerId) {
            server.containerMenu.clicked(slotId, button, input, server);
            server.containerMenu.broadcastChanges();
        }
    }

    public boolean startDestroyBlock(BlockPos pos, Direction face) {
        // Breaks nothing here; it only reports whether the block is not air.
        return minecraft.level != null && !minecraft.level.getBlockState(pos).isAir();
    }

    private ServerPlayer serverPlayer() {
        var server = minecraft.getSingleplayerServer();
        return server == null || server.getPlayerList().getPlayers().isEmpty() ? null : server.getPlayerList().getPlayers().getFirst();
    }
}
