// Stand-in for Fabric's attachment storage: one value map per target object, held weakly.
package net.fabricmc.fabric.impl.attachment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;

public final class AttachmentStore {
    private static final Map<Object, Map<AttachmentType<?>, Object>> VALUES = Collections.synchronizedMap(new WeakHashMap<>());

    private AttachmentStore() {}

    @SuppressWarnings("unchecked")
    public static <A> A get(Object target, AttachmentType<A> type) {
        Map<AttachmentType<?>, Object> values = VALUES.get(target);
        return values == null ? null : (A) values.get(type);
    }

    @SuppressWarnings("unchecked")
    public static <A> A set(Object target, AttachmentType<A> type, A value) {
        synchronized (VALUES) {
            Map<AttachmentType<?>, Object> values = VALUES.computeIfAbsent(target, key -> new HashMap<>());
            return (A) (value == null ? values.remove(type) : values.put(type, value));
        }
    }

    /** Host side: all values attached to a target, e.g. for saving it. */
    public static Map<AttachmentType<?>, Object> all(Object target) {
        Map<AttachmentType<?>, Object> values = VALUES.get(target);
        return values == null ? Map.of() : Map.copyOf(values);
    }

    /** Host side: when a player is recreated, carries over the values (only copyOnDeath ones after a death). */
    public static void copy(Object from, Object to, boolean death) {
        for (Map.Entry<AttachmentType<?>, Object> entry : all(from).entrySet()) {
            if (!death || entry.getKey().copyOnDeath()) {
                synchronized (VALUES) {
                    VALUES.computeIfAbsent(to, key -> new HashMap<>()).put(entry.getKey(), entry.getValue());
                }
            }
        }
    }
}
