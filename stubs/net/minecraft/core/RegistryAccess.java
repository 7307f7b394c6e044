// Stand-in for Minecraft's RegistryAccess: the registries of a world, looked up by registry key.
package net.minecraft.core;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    @Override
    <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> key);

    @Override
    default <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>lookup(key).orElseThrow(() -> new IllegalStateException("Missing registry " + key));
    }

    interface Frozen extends RegistryAccess {
    }

    @SuppressWarnings("unchecked")
    static Frozen fromRegistryOfRegistries(Registry<? extends Registry<?>> registries) {
        // Registries the built-in set lacks (biomes, enchantments, variants: data-pack driven) start empty.
        Map<Identifier, Registry<?>> dynamic = new ConcurrentHashMap<>();
        return new Frozen() {
            @Override
            public <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> key) {
                Registry<?> found = registries.getValue(key.identifier());
                // Unknown registry keys get a new empty registry here, so lookupOrThrow never
                // throws; Minecraft's lookup gives an empty Optional instead.
                if (found == null) found = dynamic.computeIfAbsent(key.identifier(), id -> new MappedRegistry<>((ResourceKey<Registry<Object>>) (Object) key));
                return Optional.of((Registry<E>) found);
            }
        };
    }
}
