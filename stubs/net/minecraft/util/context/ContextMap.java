// Stand-in for Minecraft's ContextMap: keyed parameters handed to displays and loot.
package net.minecraft.util.context;

import java.util.HashMap;
import java.util.Map;

public final class ContextMap {
    private final Map<Object, Object> values;

    public ContextMap(Map<Object, Object> values) {
        this.values = new HashMap<>(values);
    }
}
