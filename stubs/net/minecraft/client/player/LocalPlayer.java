// Stand-in for Minecraft's LocalPlayer: the player entity on the client, with its recipe book; closing a menu closes it on the server too.
package net.minecraft.client.player;

import net.minecraft.client.ClientRecipeBook;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final ClientRecipeBook recipeBook = new ClientRecipeBook();

    public LocalPlayer(ClientLevel level) {
        super(level);
    }

    public ClientRecipeBook getRecipeBook() {
        return recipeBook;
    }

    @Override
    public void closeContainer() {
        var server = Minecraft.getInstance().getSingleplayerServer();
        // Closes the matching server menu directly rather than by packet; the inventory menu is
        // never closed server side.
        if (server != null && containerMenu != inventoryMenu) {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                if (player.containerMenu.containerId == containerMenu.containerId) player.closeContainer();
            }
        }
        super.closeContainer();
    }
}
