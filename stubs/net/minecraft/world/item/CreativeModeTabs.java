// Stand-in for Minecraft's CreativeModeTabs: the vanilla creative tabs the mod names, and rebuilding every tab's contents.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.flag.FeatureFlagSet;

public class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS = key("building_blocks");
    public static final ResourceKey<CreativeModeTab> COMBAT = key("combat");
    public static final ResourceKey<CreativeModeTab> INGREDIENTS = key("ingredients");
    public static final ResourceKey<CreativeModeTab> SPAWN_EGGS = key("spawn_eggs");
    public static final ResourceKey<CreativeModeTab> OP_BLOCKS = key("op_blocks");
    private static final ResourceKey<CreativeModeTab> SEARCH = key("search");
    private static CreativeModeTab.ItemDisplayParameters cachedParameters;

    static {
        // Each tab here lists one item or none, unlike Minecraft's full lists, and only the tabs
        // the mod names plus search exist.
        register(BUILDING_BLOCKS, CreativeModeTab.Type.CATEGORY, (parameters, output) -> output.accept(Items.STONE));
        register(COMBAT, CreativeModeTab.Type.CATEGORY, (parameters, output) -> output.accept(Items.WOODEN_SWORD));
        register(INGREDIENTS, CreativeModeTab.Type.CATEGORY, (parameters, output) -> output.accept(Items.IRON_INGOT));
        register(SPAWN_EGGS, CreativeModeTab.Type.CATEGORY, (parameters, output) -> {});
        register(OP_BLOCKS, CreativeModeTab.Type.CATEGORY, (parameters, output) -> {});
        register(SEARCH, CreativeModeTab.Type.SEARCH, (parameters, output) -> {
            for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB.stream().toList()) {
                if (tab.getType() == CreativeModeTab.Type.CATEGORY) output.acceptAll(tab.getSearchTabDisplayItems(), CreativeModeTab.TabVisibility.SEARCH_TAB_ONLY);
            }
        });
    }

    private static ResourceKey<CreativeModeTab> key(String name) {
        return ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace(name));
    }

    private static void register(ResourceKey<CreativeModeTab> key, CreativeModeTab.Type type, CreativeModeTab.DisplayItemsGenerator items) {
        // Every tab sits at the top row, column 0, and its title key is built from the path, so it
        // reads itemGroup.building_blocks where Minecraft uses itemGroup.buildingBlocks.
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, key, CreativeModeTab.builder(CreativeModeTab.Row.TOP, 0)
            .title(Component.translatable("itemGroup." + key.identifier().getPath())).type(type).displayItems(items).build());
    }

    public static CreativeModeTab searchTab() {
        return BuiltInRegistries.CREATIVE_MODE_TAB.getValue(SEARCH);
    }

    public static boolean tryRebuildTabContents(FeatureFlagSet features, boolean hasPermissions, HolderLookup.Provider holders) {
        CreativeModeTab.ItemDisplayParameters parameters = new CreativeModeTab.ItemDisplayParameters(features, hasPermissions, holders);
        if (parameters.equals(cachedParameters)) return false;
        cachedParameters = parameters;
        List<CreativeModeTab> tabs = new ArrayList<>(BuiltInRegistries.CREATIVE_MODE_TAB.stream().toList());
        for (CreativeModeTab tab : tabs) if (tab.getType() != CreativeModeTab.Type.SEARCH) tab.buildContents(parameters);
        searchTab().buildContents(parameters);
        return true;
    }
}
