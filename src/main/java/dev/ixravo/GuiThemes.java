/*
 * Redirects a configured set of vanilla GUI texture identifiers to the mod's rune_forge textures,
 * unless the player has switched to the vanilla theme. The static block fills the redirect set
 * from a bundled manifest, and texture() checks that set and the vanilla flag on each lookup.
 * register() installs the guide appearance, reads the saved theme once, and adds a pause-screen
 * button that opens the controls screen. toggle() flips the flag and rewrites the properties file
 * that register() reads back.
 */
package dev.ixravo;

import dev.daldalor.guide.GuideClient;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class GuiThemes {
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("experience-works-interface.properties");
    private static boolean vanilla;
    /**
     * Holds vanilla texture paths without namespace; only identifiers whose path is listed here
     * are redirected.
     */
    private static final Set<String> TEXTURES = new HashSet<>();

    static {
        try (var stream = GuiThemes.class.getResourceAsStream("/assets/experience_works/gui-theme.txt")) {
            if (stream != null) {
                // Each manifest line is one path. A missing manifest leaves the set empty, so
                // texture() returns every identifier unchanged.
                TEXTURES.addAll(new String(stream.readAllBytes(), StandardCharsets.UTF_8).lines().toList());
            }
        } catch (Exception exception) {
            IxraVo.LOGGER.warn("Could not read GUI theme manifest", exception);
        }
    }

    public static Identifier texture(Identifier id) {
        if (!vanilla && "minecraft".equals(id.getNamespace()) && TEXTURES.contains(id.getPath())) {
            var path = id.getPath();
            // "textures/gui/" is 13 characters, so minecraft:textures/gui/container/furnace.png
            // becomes experience_works:textures/gui/theme/rune_forge/container/furnace.png. Any
            // other listed path just gets the "theme/rune_forge/" prefix.
            return Identifier.fromNamespaceAndPath("experience_works", path.startsWith("textures/gui/")
                ? "textures/gui/theme/rune_forge/" + path.substring(13) : "theme/rune_forge/" + path);
        }
        return id;
    }

    public static boolean vanilla() { return vanilla; }

    static void toggle() {
        // The flag changes in memory even if the save below fails, so the theme holds for this
        // session but is not kept.
        vanilla = !vanilla;
        try {
            Files.createDirectories(FILE.getParent());
            Files.writeString(FILE, "# Client-only mod GUI theme: vanilla or rune_forge\ntheme=" + (vanilla ? "vanilla" : "rune_forge") + "\n");
        } catch (Exception exception) {
            IxraVo.LOGGER.warn("Could not save interface theme", exception);
        }
    }

    static String name() { return vanilla ? "Vanilla" : "Rune Forge"; }

    static void register() {
        GuideClient.appearance(new GuideClient.Appearance() {
            @Override public void panel(GuiGraphicsExtractor g, int x, int y, int w, int h) {
                MachineScreenStyle.panel(g, x - 2, y - 2, w + 4, h + 4, MachineScreenStyle.ENERGETIC);
            }
            @Override public int paper() { return MachineScreenStyle.ENERGETIC.surface(); }
            @Override public int edge() { return MachineScreenStyle.ENERGETIC.frame(); }
        });
        try {
            var p = new Properties();
            if (Files.exists(FILE)) try (var in = Files.newBufferedReader(FILE)) { p.load(in); }
            // Only the exact value "vanilla" selects vanilla; a missing file, missing key or any
            // other value leaves rune_forge active.
            vanilla = "vanilla".equals(p.getProperty("theme"));
        } catch (Exception exception) {
            IxraVo.LOGGER.warn("Could not read interface theme", exception);
        }
        ScreenEvents.AFTER_INIT.register((client, screen, w, h) -> {
            if (screen instanceof PauseScreen) {
                Screens.getWidgets(screen).add(Button.builder(Component.literal("Controls & appearance"),
                    b -> client.gui.setScreen(new DeviceControlsScreen(screen))).bounds(Math.max(4, w - 145), 6, 139, 20).build());
            }
        });
    }
}
