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
}
