// Stand-in for Fabric Loader's launcher: reads fabric.mod.json, runs its entrypoints, then runs the stand-in game.
package net.fabricmc.loader.impl.launch;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.loader.api.FabricLoader;

public final class StandInLauncher {
    /** What a start did: its printed lines, and whether every entrypoint ran. */
    public record Report(List<String> lines, boolean complete) {}

    private StandInLauncher() {}

    public static void main(String[] args) {
        Report report = start();
        if (!report.complete()) System.exit(1);
    }

    public static Report start() {
        List<String> lines = new ArrayList<>();
        JsonObject mod = json("/fabric.mod.json");
        FabricLoader.getInstance().addMod("minecraft", "Minecraft");
        FabricLoader.getInstance().addMod(mod.get("id").getAsString(), mod.get("name").getAsString());
        say(lines, "Loaded mod " + mod.get("id").getAsString() + " " + mod.get("version").getAsString());
        int mixins = 0;
        for (JsonElement config : mod.getAsJsonArray("mixins")) {
            JsonObject mixinConfig = json("/" + config.getAsString());
            for (String side : new String[] {"mixins", "client", "server"}) {
                if (mixinConfig.has(side)) mixins += mixinConfig.getAsJsonArray(side).size();
            }
        }
        say(lines, "Mixins listed: " + mixins + " (not applied in the stand-in)");
        boolean complete = true;
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        for (String[] entry : new String[][] {{"main", "onInitialize"}, {"client", "onInitializeClient"}}) {
            JsonArray classes = entrypoints.has(entry[0]) ? entrypoints.getAsJsonArray(entry[0]) : new JsonArray();
            for (JsonElement name : classes) {
                if (!run(lines, entry[0], name.getAsString(), entry[1])) {
                    complete = false;
                }
            }
        }
        say(lines, complete ? "Start complete." : "Start incomplete: entrypoints are still to come.");
        return new Report(lines, complete);
    }

    private static boolean run(List<String> lines, String kind, String className, String method) {
        Class<?> type;
        try {
            type = Class.forName(className);
        } catch (ClassNotFoundException | LinkageError notBuilt) {
            say(lines, "Entrypoint " + kind + " " + className + " is not built yet.");
            return false;
        }
        try {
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
