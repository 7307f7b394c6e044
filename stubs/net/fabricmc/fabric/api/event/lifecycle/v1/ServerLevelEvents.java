// Stand-in for Fabric's ServerLevelEvents: listeners fired when a server level is loaded.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

public final class ServerLevelEvents {
    public static final Event<Load> LOAD = Event.create(listeners -> (server, level) -> {
        for (Load listener : listeners) listener.onLevelLoad(server, level);
    });

    private ServerLevelEvents() {}

    @FunctionalInterface
    public interface Load {
        void onLevelLoad(MinecraftServer server, ServerLevel level);
    }
}
