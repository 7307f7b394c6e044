/*
 * Holds hooks that other mods register for guide content: named conditions, named text values and
 * item-visibility filters, each taking the server and a string argument. The lookup methods turn a
 * missing provider, a null result or a RuntimeException into a fixed negative answer. That answer
 * is false for conditions and visibility, and "[value unavailable]" for values.
 */
package dev.daldalor.guide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.BiPredicate;

import net.minecraft.server.MinecraftServer;

/** Optional content-mod hooks; absent or failing providers fail closed/safely. */
public final class GuideRegistry {
    private static final Map<String, BiFunction<MinecraftServer, String, Boolean>> CONDITIONS =
            new HashMap<>();
    private static final Map<String, BiFunction<MinecraftServer, String, String>> VALUES =
            new HashMap<>();
    private static final List<BiPredicate<MinecraftServer, String>> ITEMS = new ArrayList<>();

    private GuideRegistry() {
    }

    /**
     * Registering the same id again replaces the earlier provider; value behaves the same way.
     */
    public static void condition(String id, BiFunction<MinecraftServer, String, Boolean> provider) {
        CONDITIONS.put(id, provider);
    }

    public static void value(String id, BiFunction<MinecraftServer, String, String> provider) {
        VALUES.put(id, provider);
    }

    public static void itemVisibility(BiPredicate<MinecraftServer, String> provider) {
        ITEMS.add(provider);
    }

    /**
     * An item is visible only if every filter accepts it. With no filters registered it always is,
     * and a throwing filter hides it.
     */
    static boolean visible(MinecraftServer server, String id) {
        try {
            for (BiPredicate<MinecraftServer, String> provider : ITEMS)
                if (!provider.test(server, id)) return false;
        } catch (RuntimeException ignored) {
            return false;
        }
        return true;
    }

    static boolean test(MinecraftServer server, String id, String argument) {
        BiFunction<MinecraftServer, String, Boolean> provider = CONDITIONS.get(id);
        try {
            // Only an explicit Boolean.TRUE passes; an unknown id or a null result counts as
            // false.
            return provider != null && Boolean.TRUE.equals(provider.apply(server, argument));
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    static String resolve(MinecraftServer server, String id, String argument) {
        BiFunction<MinecraftServer, String, String> provider = VALUES.get(id);
        try {
            return provider == null ? "[value unavailable]"
                    : Objects.toString(provider.apply(server, argument), "[value unavailable]");
        } catch (RuntimeException ignored) {
            return "[value unavailable]";
        }
    }
}
