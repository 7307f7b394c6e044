// Stand-in for Minecraft's MappedRegistry: the one Registry implementation, backed by linked maps.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Identifier defaultId;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<T, Holder.Reference<T>> intrusive = new IdentityHashMap<>();
    private final List<T> byNumber = new ArrayList<>();
    private final Map<T, Integer> toNumber = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this(key, null);
    }

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Identifier defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    /**
     * Registration is accepted at any time here, since this stub has no frozen state; Minecraft's
     * registry throws once it is frozen.
     */
    public synchronized Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        if (byId.containsKey(entryKey.identifier()) && byId.get(entryKey.identifier()).value() != null) {
            throw new IllegalStateException("Duplicate registration of " + entryKey);
        }
        Holder.Reference<T> ref = intrusive.remove(value);
        if (ref == null) ref = byId.get(entryKey.identifier());
        if (ref == null) ref = new Holder.Reference<>(entryKey, value);
        ref.bind(entryKey, value);
        byId.put(entryKey.identifier(), ref);
        byValue.put(value, ref);
        toNumber.put(value, byNumber.size());
        byNumber.add(value);
        return ref;
    }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override
    public Identifier getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref.key().identifier() : defaultId;
    }

    @Override
    public Optional<ResourceKey<T>> getResourceKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? Optional.empty() : Optional.of(ref.key());
    }

    @Override
    public int getId(T value) {
        Integer id = toNumber.get(value);
        return id == null ? -1 : id;
    }

    @Override
    public T byId(int id) {
        return id >= 0 && id < byNumber.size() ? byNumber.get(id) : getRawValue(defaultId);
    }

    @Override public int size() { return byNumber.size(); }

    @Override
    public T getRawValue(Identifier id) {
        Holder.Reference<T> ref = id == null ? null : byId.get(id);
        return ref == null ? null : ref.value();
    }

    @Override
    public T getValue(Identifier id) {
        T value = getRawValue(id);
        return value != null || defaultId == null ? value : getRawValue(defaultId);
    }

    @Override public T getValue(ResourceKey<T> key) { return getValue(key.identifier()); }

    @Override
    public Optional<Holder.Reference<T>> get(Identifier id) {
        Holder.Reference<T> ref = byId.get(id);
        return ref == null || ref.value() == null ? Optional.empty() : Optional.of(ref);
    }

    @Override public Optional<Holder.Reference<T>> get(ResourceKey<T> key) { return get(key.identifier()); }

    /**
     * A tag with no members gives an empty set here; Minecraft's getOrThrow throws for a tag the
     * registry does not know.
     */
    @Override
    public HolderSet.Named<T> getOrThrow(TagKey<T> tag) {
        List<Holder<T>> members = new ArrayList<>();
        listElements().filter(r -> r.is(tag)).forEach(members::add);
        return new HolderSet.Named<>(tag, members);
    }

    @Override public boolean containsKey(Identifier id) { return get(id).isPresent(); }

    @Override public boolean containsKey(ResourceKey<T> key) { return containsKey(key.identifier()); }

    @Override
    public Set<Identifier> keySet() {
        Set<Identifier> keys = new LinkedHashSet<>();
        listElements().forEach(r -> keys.add(r.key().identifier()));
        return Collections.unmodifiableSet(keys);
    }

    @Override
    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Map<ResourceKey<T>, T> map = new LinkedHashMap<>();
        listElements().forEach(r -> map.put(r.key(), r.value()));
        return Collections.unmodifiableSet(map.entrySet());
    }

    @Override
    public Stream<Holder.Reference<T>> listElements() {
        return new ArrayList<>(byId.values()).stream().filter(r -> r.value() != null);
    }

    @Override
    public Holder.Reference<T> wrapAsHolder(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref : createIntrusiveHolder(value);
    }

    @Override
    public synchronized Holder.Reference<T> createIntrusiveHolder(T value) {
        return intrusive.computeIfAbsent(value, v -> new Holder.Reference<>(null, v));
    }

    /** Binds a tag to registered values (what data-pack tag loading does). */
    public synchronized void bindTag(TagKey<T> tag, Collection<T> values) {
        for (T value : values) wrapAsHolder(value).bindTag(tag);
    }

    @Override
    public Iterator<T> iterator() {
        return new ArrayList<>(byNumber).iterator();
    }

    @Override public String toString() { return "Registry[" + key.identifier() + "]"; }
}
