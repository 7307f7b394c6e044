/*
 * Manages a properties settings file in the Fabric config directory, seeded from default text
 * bundled with the mod. load parses the defaults, writes them to the file only if it does not
 * exist, reads the user's values and appends any default keys the file lacks; if reading fails, it
 * logs a warning and empties the values so every lookup falls back. The typed getters parse and
 * range-check on every call and log bad entries, while enabled caches its result per key.
 */
package dev.ixravo;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Objects;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;

/** Properties settings file in the config directory, seeded from bundled defaults. */
final class ModConfig {
    private final Path path;
    private final Properties values = new Properties();
    private final Properties defaults = new Properties();
    /**
     * computeIfAbsent on this map stores the first result per key, so each switch is read and
     * warned about once.
     */
    private final ConcurrentHashMap<String, Boolean> switches = new ConcurrentHashMap<>();

    private ModConfig(Path path) {
        this.path = path;
    }

    static ModConfig load(String filename, String defaultText) {
        var path = FabricLoader.getInstance().getConfigDir().resolve(filename);
        var config = new ModConfig(path);
        try {
            // Defaults are parsed before any file work so they are available even if the file
            // steps below fail; Properties.load throws IllegalArgumentException on a malformed
            // escape.
            config.defaults.load(new StringReader(defaultText));
            Files.createDirectories(path.getParent());
            try {
                // CREATE_NEW throws FileAlreadyExistsException when the file exists, so an
                // existing user file is never overwritten; only a new file gets the header line.
                Files.writeString(path,
                        "# Experience Works settings. Restart Minecraft after editing.\n" + defaultText,
                        StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE);
            } catch (FileAlreadyExistsException ignored) {
            }
            try (Reader reader = Files.newBufferedReader(path)) {
                config.values.load(reader);
            }
            config.appendMissing();
        } catch (IOException | IllegalArgumentException exception) {
            IxraVo.LOGGER.warn("Could not load {}. Using defaults.", path, exception);
            // Drops anything partly loaded so the getters fall back consistently.
            config.values.clear();
        }
        return config;
    }

    static ModConfig loadResource(String filename) {
        // A missing bundled resource makes requireNonNull throw NullPointerException, which the
        // IOException handler does not catch.
        try (InputStream stream = Objects.requireNonNull(
                ModConfig.class.getResourceAsStream("/config/" + filename))) {
            return load(filename, new String(stream.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException exception) {
            throw new IllegalStateException("Could not read defaults for " + filename, exception);
        }
    }

    /**
     * Appends missing keys in sorted order with their default values; values is not reloaded, so
     * these keys still read as absent until the next load.
     */
    private void appendMissing() {
        var missing = defaults.stringPropertyNames().stream()
                .filter(key -> !values.containsKey(key))
                .sorted()
                .toList();
        if (missing.isEmpty()) return;
        var text = new StringBuilder("\n# New settings\n");
        missing.forEach(key -> text.append(key).append('=').append(defaults.getProperty(key)).append('\n'));
        try {
            Files.writeString(path, text, StandardOpenOption.APPEND);
        } catch (IOException exception) {
            IxraVo.LOGGER.warn("Could not append new settings to {}", path, exception);
        }
    }

    int integer(String key, int fallback, int min, int max) {
        String defaultText = defaults.getProperty(key);
        // Fallback order: the bundled default when the key is in the defaults text, otherwise the
        // caller's fallback.
        int resourceFallback = defaultText == null ? fallback : Integer.parseInt(defaultText);
        String text = values.getProperty(key);
        if (text == null) return resourceFallback;
        try {
            int value = Integer.parseInt(text.trim());
            // Out-of-range and unparsable text both fall through to a warning; with range 4–128,
            // an entry of 200 logs and returns the bundled default.
            if (value >= min && value <= max) return value;
        } catch (NumberFormatException ignored) {
        }
        invalidNumber(key, resourceFallback, min, max);
        return resourceFallback;
    }

    /**
     * Unlike integer, this falls back to the caller's value and does not consult the bundled
     * defaults.
     */
    double decimal(String key, double fallback, double min, double max) {
        String text = values.getProperty(key);
        if (text == null) return fallback;
        try {
            double value = Double.parseDouble(text.trim());
            if (value >= min && value <= max) return value;
        } catch (NumberFormatException ignored) {
        }
        invalidNumber(key, fallback, min, max);
        return fallback;
    }

    private void invalidNumber(String key, Number fallback, Number min, Number max) {
        IxraVo.LOGGER.warn("Invalid value for {} in {} (expected {}–{}). Using {}.",
                key, path, min, max, fallback);
    }

    boolean enabled(String key) {
        return switches.computeIfAbsent(key, this::readSwitch);
    }

    private boolean readSwitch(String key) {
        // An absent key counts as true; matching ignores case and surrounding spaces, and anything
        // other than true or false logs a warning and means true.
        String value = values.getProperty(key, "true").trim();
        if (value.equalsIgnoreCase("false")) return false;
        if (!value.equalsIgnoreCase("true")) {
            IxraVo.LOGGER.warn("Invalid value for {} in {}. Using true.", key, path);
        }
        return true;
    }
}
