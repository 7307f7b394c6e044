// Stand-in for Fabric's Event: a listener list in phase order and an invoker built over it.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import net.minecraft.resources.Identifier;

public final class Event<T> {
    public static final Identifier DEFAULT_PHASE = Identifier.fromNamespaceAndPath("fabric", "default");

    private final List<Identifier> phases = new ArrayList<>(List.of(DEFAULT_PHASE));
    private final Map<Identifier, List<T>> byPhase = new LinkedHashMap<>();
    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final T invoker;

    private Event(Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(listeners);
    }

    /** Host side: the invoker factory gets the live listener list, kept in phase order. */
    public static <T> Event<T> create(Function<List<T>, T> invokerFactory) {
        return new Event<>(invokerFactory);
    }

    public T invoker() {
        return invoker;
    }

    public void register(T listener) {
        register(DEFAULT_PHASE, listener);
    }

    public synchronized void register(Identifier phase, T listener) {
        if (!phases.contains(phase)) phases.add(phase);
        byPhase.computeIfAbsent(phase, key -> new ArrayList<>()).add(listener);
        rebuild();
    }

    /** Puts the first phase ahead of the second one. */
    public synchronized void addPhaseOrdering(Identifier first, Identifier second) {
        if (!phases.contains(first)) phases.add(first);
        if (!phases.contains(second)) phases.add(second);
        // Only the first phase moves, so earlier orderings can break: after (A, B) the list is
        // default, A, B, and then (B, default) gives B, default, A; Fabric sorts all orderings
        // together.
        if (phases.indexOf(first) > phases.indexOf(second)) {
            phases.remove(first);
            phases.add(phases.indexOf(second), first);
        }
        rebuild();
    }

    private void rebuild() {
        List<T> ordered = new ArrayList<>();
        for (Identifier phase : phases) ordered.addAll(byPhase.getOrDefault(phase, List.of()));
        listeners.clear();
        listeners.addAll(ordered);
    }
}
