/*
 * Connects the mod's settings to an external guide registry: item visibility, three named
 * conditions and a value lookup for guide text. Each callback reads GameplayConfig or
 * SolarBlockEntity only when the guide invokes it, so the guide shows current settings. None of
 * the callbacks use the server argument.
 */
package dev.ixravo.guide;

import dev.ixravo.GameplayConfig;
import dev.ixravo.solar.SolarBlockEntity;
import dev.daldalor.guide.GuideRegistry;

import net.minecraft.resources.Identifier;

public final class ExperienceGuideIntegration {
    public static void register() {
        // Items from other namespaces are always shown. An id starting with "experience_works:" is
        // shown only when its content entry is enabled.
        GuideRegistry.itemVisibility((server, id) -> !id.startsWith("experience_works:")
                || GameplayConfig.content(Identifier.parse(id)));
        GuideRegistry.condition("experience_works:module", (server, key) -> GameplayConfig.module(key));
        GuideRegistry.condition("experience_works:content", (server, key) -> GameplayConfig.content(key));
        GuideRegistry.condition("experience_works:feature", (server, key) -> GameplayConfig.feature(key));
        GuideRegistry.value("experience_works:setting", (server, key) -> switch (key) {
            // Each case passes a config key, a default and a minimum and maximum, e.g. grinder_xp
            // uses default 1 with bounds 0 and 1000.
            case "grinder_xp" -> "" + GameplayConfig.integer("grinder.xp_per_operation", 1, 0, 1_000);
            case "furnace_xp" -> "" + GameplayConfig.integer("furnace.xp_per_smelt", 1, 0, 1_000);
            case "quarry_xp" -> "" + GameplayConfig.integer("quarry.xp_per_block", 1, 0, 1_000);
            case "atomic_cycle" -> "" + GameplayConfig.integer("atomic_reconstructor.cycle_ticks", 20, 1, 1_200);
            case "atomic_item_cost" -> "" + GameplayConfig.integer("atomic_reconstructor.electricity_per_item", 256, 1, 1_000_000);
            case "atomic_soup_cost" -> "" + GameplayConfig.integer("atomic_reconstructor.electricity_per_soup", 256, 1, 256);
            case "solar_food_energy" -> "" + SolarBlockEntity.energyPerSoup();
            // Divides the interval in ticks by 20 to show seconds, e.g. 1200 ticks displays as 60.
            case "solar_shrink_seconds" -> "" + SolarBlockEntity.starvationInterval() / 20;
            case "solar_collapse_steps" -> "" + SolarBlockEntity.collapseSteps();
            // An unknown key yields a visible placeholder rather than an exception.
            default -> "[unknown setting]";
        });
    }

    private ExperienceGuideIntegration() {}
}
