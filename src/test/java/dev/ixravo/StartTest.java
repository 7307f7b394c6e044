/*
 * Runs a full start through StandInLauncher and checks its report for both entrypoints and a
 * server stop. Then it builds the mod's creative tab and checks that the three pickaxe tiers sit
 * next to each other in order.
 */
package dev.ixravo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.fabricmc.loader.impl.launch.StandInLauncher;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.CreativeModeTab;
import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void startRunsBothEntrypointsAndTheTabGroupsFamiliesByTier() {
        StandInLauncher.Report report = StandInLauncher.start();
        assertTrue(report.complete(), String.join("\n", report.lines()));
        assertTrue(report.lines().contains("Entrypoint main dev.ixravo.IxraVo ran."));
        assertTrue(report.lines().contains("Entrypoint client dev.ixravo.IxraVoClient ran."));
        assertTrue(report.lines().contains("Server stopped."));

        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(IxraVo.id("experience_works"));
        // Display contents are built with default feature flags, without operator items, against a
        // booted server's registries.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(FeatureFlags.DEFAULT_FLAGS, false,
                StandInLauncher.boot().server().registryAccess()));
        List<String> paths = tab.getDisplayItems().stream()
                .map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath()).toList();
        // The emblazoned pickaxe is listed far below the infused one but joins its family, in tier order.
        int infused = paths.indexOf("infused_alloy_pickaxe");
        // Checking for -1 first makes a missing pickaxe fail with the path list instead of an
        // exception from subList(-1, 2).
        assertTrue(infused >= 0, paths.toString());
        assertEquals(List.of("infused_alloy_pickaxe", "energetic_diamond_pickaxe", "emblazoned_netherite_pickaxe"),
                paths.subList(infused, infused + 3));
    }
}
