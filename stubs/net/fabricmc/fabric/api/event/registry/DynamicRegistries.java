// Stand-in for Fabric's DynamicRegistries: records the data-driven registries a mod adds, with their codecs.
package net.fabricmc.fabric.api.event.registry;

import com.mojang.serialization.Codec;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public final class DynamicRegistries {
    private static final Map<ResourceKey<?>, Codec<?>> REGISTRIES = new ConcurrentHashMap<>();

    private DynamicRegistries() {}

    public static <T> void register(ResourceKey<? extends Registry<T>> key, Codec<T> codec) {
        REGISTRIES.put(key, codec);
    }

    /** Host side: every dynamic registry recorded, with its codec. */
    public static Map<ResourceKey<?>, Codec<?>> all() {
        return Map.copyOf(REGISTRIES);
    }

    /** Host side: the codec recorded for a dynamic registry, or null. */
    @SuppressWarnings("unchecked")
    public static <T> Codec<T> codec(ResourceKey<? extends Registry<T>> key) {
        return (Codec<T>) REGISTRIES.get(key);
    }
}
