// Stand-in for Minecraft's RegistryOps: a DynamicOps that also carries the registry lookups.
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;

public final class RegistryOps<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;
    private final HolderLookup.Provider lookup;

    private RegistryOps(DynamicOps<T> delegate, HolderLookup.Provider lookup) {
        this.delegate = delegate;
        this.lookup = lookup;
    }

    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, HolderLookup.Provider lookup) {
        return new RegistryOps<>(delegate instanceof RegistryOps<T> r ? r.delegate : delegate, lookup);
    }

    public HolderLookup.Provider lookup() { return lookup; }

    /** Host side: a registry entry written as its id, found through the registry lookups these ops carry. */
    public static <E> Codec<Holder<E>> holderById(ResourceKey<? extends Registry<E>> registry) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Holder<E> value) {
                return value.unwrapKey().<DataResult<T>>map(key -> DataResult.success(ops.createString(key.identifier().toString())))
                        .orElseGet(() -> DataResult.error(() -> "Unregistered entry of " + registry.identifier()));
            }

            @Override
            public <T> DataResult<Holder<E>> parse(DynamicOps<T> ops, T input) {
                if (!(ops instanceof RegistryOps<T> registryOps)) return DataResult.error(() -> "Registry ids need registry ops");
                return Identifier.CODEC.parse(ops, input).flatMap(id -> registryOps.lookup.<E>lookupOrThrow(registry)
                        .get(ResourceKey.create(registry, id)).<DataResult<Holder<E>>>map(DataResult::success)
                        .orElseGet(() -> DataResult.error(() -> "Unknown " + registry.identifier() + " entry " + id)));
            }
        };
    }

    @Override public T empty() { return delegate.empty(); }

    @Override public T createString(String value) { return delegate.createString(value); }

    @Override public T createBoolean(boolean value) { return delegate.createBoolean(value); }

    @Override public T createNumeric(Number value) { return delegate.createNumeric(value); }

    @Override public T createList(List<T> values) { return delegate.createList(values); }

    @Override public T createMap(Map<String, T> values) { return delegate.createMap(values); }

    @Override public DataResult<String> getStringValue(T input) { return delegate.getStringValue(input); }

    @Override public DataResult<Number> getNumberValue(T input) { return delegate.getNumberValue(input); }

    @Override public DataResult<Boolean> getBooleanValue(T input) { return delegate.getBooleanValue(input); }

    @Override public DataResult<List<T>> getList(T input) { return delegate.getList(input); }

    @Override public DataResult<Map<String, T>> getMap(T input) { return delegate.getMap(input); }
}
