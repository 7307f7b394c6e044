// Stand-in for Fabric Loader's launcher: reads fabric.mod.json, runs its entrypoints, then runs the stand-in game.
package net.fabricmc.loader.impl.launch;

import com.google.gson.JsonArray;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLevelEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class StandInLauncher {
    /** What a start did: its printed lines, and whether every entrypoint ran. */
    public record Report(List<String> lines, boolean complete) {}

    /** The running game after boot: its server with its command dispatcher, the joined player and the client. */
    public record Game(IntegratedServer server, CommandDispatcher<CommandSourceStack> commands, ServerPlayer player, Minecraft client) {
        /** Host side: runs one typed command line as the player, as the chat box would. */
        public int command(String line) throws CommandSyntaxException {
            return commands.execute(line, new CommandSourceStack(server, player.level(), player.position(), player, player.permissions()));
        }
    }

    private static final List<String> LINES = new ArrayList<>();
    private static boolean booted;
    private static boolean complete;
    private static Game game;

    private StandInLauncher() {}

    public static void main(String[] args) {
        Report report = start();
        if (!report.complete()) System.exit(1);
    }

    /** The start: loads the mod, runs its entrypoints and the game for a few ticks, then stops the server. */
    public static Report start() {
        Game game = boot();
        if (game != null) {
            tick(20);
            say(LINES, "Ticked the server and the client 20 times; game time " + game.server().overworld().getGameTime() + ".");
            GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(game.client().getWindow().getGuiScaledWidth(),
                    game.client().getWindow().getGuiScaledHeight());
            HudElementRegistry.extract(graphics, DeltaTracker.ONE);
            say(LINES, "HUD drawn once: " + graphics.texts.size() + " text line(s).");
            ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(game.server());
            ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(game.server());
            say(LINES, "Server stopped.");
        }
        say(LINES, complete ? "Start complete." : "Start incomplete: entrypoints are still to come.");
        return new Report(List.copyOf(LINES), complete);
    }

    /**
     * Loads the mod, runs its main and client entrypoints and starts the game: a server with its
     * levels, one joined player and the client. Runs once per JVM (the mod registers into static
     * registries); null while an entrypoint is not built.
     */
    public static synchronized Game boot() {
        if (booted) return game;
        booted = true;
        JsonObject mod = json("/fabric.mod.json");
        FabricLoader.getInstance().addMod("minecraft", "Minecraft");
        FabricLoader.getInstance().addMod(mod.get("id").getAsString(), mod.get("name").getAsString());
        say(LINES, "Loaded mod " + mod.get("id").getAsString() + " " + mod.get("version").getAsString());
        int mixins = 0;
        // Mixin configs are only counted; Fabric Loader applies every listed mixin to its target
        // class before the game starts, so no mixin code takes effect here.
        for (JsonElement config : mod.getAsJsonArray("mixins")) {
            JsonObject mixinConfig = json("/" + config.getAsString());
            for (String side : new String[] {"mixins", "client", "server"}) {
                if (mixinConfig.has(side)) mixins += mixinConfig.getAsJsonArray(side).size();
            }
        }
        say(LINES, "Mixins listed: " + mixins + " (not applied in the stand-in)");
        complete = true;
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        for (String[] entry : new String[][] {{"main", "onInitialize"}, {"client", "onInitializeClient"}}) {
            JsonArray classes = entrypoints.has(entry[0]) ? entrypoints.getAsJsonArray(entry[0]) : new JsonArray();
            for (JsonElement name : classes) {
                // A class that cannot be found only marks the start incomplete, and the remaining
                // entrypoints still run; Fabric Loader stops the launch when an entrypoint class
                // is missing.
                if (!run(LINES, entry[0], name.getAsString(), entry[1])) {
                    complete = false;
                }
            }
        }
        if (!complete) return null;
        IntegratedServer server = new IntegratedServer();
        CommandDispatcher<CommandSourceStack> commands = server.getCommandDispatcher();
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
        for (ServerLevel level : server.getAllLevels()) ServerLevelEvents.LOAD.invoker().onLevelLoad(server, level);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        say(LINES, "Server started with its overworld; commands registered: " + commands.getRoot().getChildren().size() + ".");
        ServerPlayer player = new ServerPlayer(server, server.overworld(), "Player");
        server.getPlayerList().getPlayers().add(player);
        server.overworld().addFreshEntity(player);
        Minecraft client = Minecraft.join(server, player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, payload -> ServerPlayNetworking.send(player, payload), server);
        ServerLifecycleEvents.SYNC_DATA_PACK_CONTENTS.invoker().onSyncDataPackContents(player, true);
        say(LINES, "Player " + player.getName().getString() + " joined; the client is connected.");
        game = new Game(server, commands, player, client);
        return game;
    }

    /** Host side: one server tick (levels, then the server) followed by one client tick, count times. */
    public static void tick(int count) {
        for (int i = 0; i < count; i++) {
            game.server().runTick();
            for (ServerLevel level : game.server().getAllLevels()) ServerTickEvents.END_LEVEL_TICK.invoker().onEndTick(level);
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(game.server());
            game.client().tick();
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(game.client());
        }
    }

    private static boolean run(List<String> lines, String kind, String className, String method) {
        Class<?> type;
        try {
            type = Class.forName(className, false, StandInLauncher.class.getClassLoader());
        } catch (ClassNotFoundException notBuilt) {
            say(lines, "Entrypoint " + kind + " " + className + " is not built yet.");
            return false;
        }
        try {
            // Only a public no-argument constructor and a public no-argument method are tried;
            // Fabric Loader's default language adapter also accepts entrypoints written with the
            // :: notation for static fields and methods.
            type.getMethod(method).invoke(type.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException failure) {
            throw new IllegalStateException("Entrypoint " + className + " failed", failure.getCause() != null ? failure.getCause() : failure);
        }
        say(lines, "Entrypoint " + kind + " " + className + " ran.");
        return true;
    }

    private static void say(List<String> lines, String line) {
        lines.add(line);
        System.out.println("[stand-in] " + line);
    }

    private static JsonObject json(String resource) {
        try (InputStream stream = StandInLauncher.class.getResourceAsStream(resource)) {
            if (stream == null) throw new IllegalStateException("Missing resource " + resource);
            return JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Could not read " + resource, e);
        }
    }
}
