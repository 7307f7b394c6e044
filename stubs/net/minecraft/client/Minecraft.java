// Stand-in for Minecraft's client: one instance with its player, level, GUI, options and font; the launcher joins it to the server.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import java.io.File;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static Minecraft instance;
    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode(this);
    public final File gameDirectory = new File(".");
    public LocalPlayer player;
    public ClientLevel level;
    public HitResult hitResult;
    private final Window window = new Window(854, 480, 2);
    private ClientPacketListener connection;
    private IntegratedServer singleplayerServer;

    public static Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /** Host side: the launcher joins the client to its server, with a client level and a local player for the given server player. */
    public static Minecraft join(IntegratedServer server, ServerPlayer serverPlayer) {
        Minecraft minecraft = getInstance();
        minecraft.singleplayerServer = server;
        minecraft.level = new ClientLevel(Level.OVERWORLD, server.registryAccess());
        minecraft.player = new LocalPlayer(minecraft.level);
        minecraft.level.addFreshEntity(minecraft.player);
        minecraft.connection = new ClientPacketListener(minecraft);
        ClientPlayNetworking.connect(serverPlayer);
        return minecraft;
    }

    /** Host side: the client tick before its listeners run: the level follows the server's entities, the open screen ticks. */
    public void tick() {
        if (level != null) level.trackServerEntities();
        if (gui.screen() != null) gui.screen().tick();
    }

    public Window getWindow() {
        return window;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    /**
     * Always null here, where Minecraft gives the data of the multiplayer server it is joined to.
     */
    public ServerData getCurrentServer() {
        return null;
    }

    /**
     * Always true here; Minecraft reports whether its window has focus.
     */
    public boolean isWindowActive() {
        return true;
    }

    /**
     * Runs the task at once on any thread, unlike Minecraft, which queues calls made off the
     * client thread.
     */
    public void execute(Runnable task) {
        task.run();
    }

    public WorldOpenFlows createWorldOpenFlows() {
        return new WorldOpenFlows();
    }

    public void disconnectWithSavingScreen() {
        if (connection != null) ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, this);
        gui.setScreen(null);
        connection = null;
        player = null;
        level = null;
    }

    public Gizmos.TemporaryCollection collectPerTickGizmos() {
        return new Gizmos.TemporaryCollection();
    }
}
