// Stand-in for Fabric's TestSingleplayerContext: a singleplayer world opened by a client game test.
package net.fabricmc.fabric.api.client.gametest.v1.context;

import java.util.function.Consumer;
import net.minecraft.server.MinecraftServer;

public interface TestSingleplayerContext extends AutoCloseable {
    TestServerContext getServer();

    @Override
    void close();

    interface TestServerContext {
        void runOnServer(Consumer<MinecraftServer> action);

        void runCommand(String command);
    }
}
