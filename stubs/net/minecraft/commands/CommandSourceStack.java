// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, with which permissions.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Vec3 position;
    private final ServerPlayer player;
    private final PermissionSet permissions;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, ServerPlayer player, PermissionSet permissions) {
        this.server = server;
        this.level = level;
        this.position = position;
        this.player = player;
        this.permissions = permissions;
    }

    public MinecraftServer getServer() { return server; }

    public ServerLevel getLevel() { return level; }

    public Vec3 getPosition() { return position; }

    public ServerPlayer getPlayer() { return player; }

    public PermissionSet permissions() { return permissions; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    /**
     * broadcastToOps is ignored; in Minecraft, true also relays the message to operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        tell(message.get());
    }

    /**
     * Minecraft colors the failure message red; here it goes out unstyled.
     */
    public void sendFailure(Component message) {
        tell(message);
    }

    private void tell(Component message) {
        if (player != null) player.sendSystemMessage(message);
        else System.out.println("[command] " + message.getString());
    }
}
