// Stand-in for Minecraft's ComponentSerialization: components saved (CODEC) and sent (STREAM_CODEC) with content, arguments, colour, siblings.
package net.minecraft.network.chat;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import io.netty.buffer.ByteBuf;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class ComponentSerialization {
    /**
     * Writes its own byte layout, unlike Minecraft, which sends components as NBT through CODEC.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC = StreamCodec.of(ComponentSerialization::write, ComponentSerialization::read);

    public static final Codec<Component> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Component component) {
            MutableComponent c = component instanceof MutableComponent m ? m : Component.literal(component.getString());
            Map<String, T> map = new LinkedHashMap<>();
            // Keys the content by kind name, so literal text goes under literal and translations
            // under translatable, where Minecraft uses text and translate; Minecraft also writes
            // plain unstyled text as a bare string.
            map.put(c.kind.name().toLowerCase(java.util.Locale.ROOT), ops.createString(c.text));
            if (c.fallback != null) map.put("fallback", ops.createString(c.fallback));
            if (c.args.length > 0) {
                List<T> args = new ArrayList<>();
                // Arguments that are not components become literal components here, while
                // Minecraft keeps strings, numbers and booleans as plain values.
                for (Object arg : c.args) args.add(encodeStart(ops, arg instanceof Component a ? a : Component.literal(String.valueOf(arg))).getOrThrow());
                map.put("with", ops.createList(args));
            }
            if (c.getStyle().color() != null) map.put("color", ops.createInt(c.getStyle().color()));
            if (c.getStyle().bold()) map.put("bold", ops.createBoolean(true));
            if (c.getStyle().italic()) map.put("italic", ops.createBoolean(true));
            if (!c.getSiblings().isEmpty()) {
                List<T> extra = new ArrayList<>();
                for (Component sibling : c.getSiblings()) extra.add(encodeStart(ops, sibling).getOrThrow());
                map.put("extra", ops.createList(extra));
            }
            return DataResult.success(ops.createMap(map));
        }

        @Override
        public <T> DataResult<Component> parse(DynamicOps<T> ops, T input) {
            DataResult<String> plain = ops.getStringValue(input);
            if (plain.isSuccess()) return DataResult.success(Component.literal(plain.getOrThrow()));
            return ops.getMap(input).flatMap(map -> {
                MutableComponent.Kind kind = null;
                String text = null;
                for (MutableComponent.Kind k : MutableComponent.Kind.values()) {
                    T value = map.get(k.name().toLowerCase(java.util.Locale.ROOT));
                    if (value != null) {
                        kind = k;
                        text = ops.getStringValue(value).result().orElse("");
                    }
                }
                if (kind == null) return DataResult.error(() -> "Not a component: " + input);
                String fallback = map.containsKey("fallback") ? ops.getStringValue(map.get("fallback")).result().orElse(null) : null;
                List<Object> args = new ArrayList<>();
                if (map.containsKey("with")) for (T arg : ops.getList(map.get("with")).result().orElse(List.of())) args.add(parse(ops, arg).result().orElse(Component.empty()));
                MutableComponent c = new MutableComponent(kind, text, fallback, args.toArray());
                Integer color = map.containsKey("color") ? ops.getNumberValue(map.get("color")).result().map(Number::intValue).orElse(null) : null;
                boolean bold = map.containsKey("bold") && ops.getBooleanValue(map.get("bold")).result().orElse(false);
                boolean italic = map.containsKey("italic") && ops.getBooleanValue(map.get("italic")).result().orElse(false);
                c.setStyle(new Style(color, bold, italic, false, false, false));
                if (map.containsKey("extra")) for (T sibling : ops.getList(map.get("extra")).result().orElse(List.of())) parse(ops, sibling).result().ifPresent(c::append);
                return DataResult.success(c);
            });
        }
    };

    private ComponentSerialization() {}

    private static void write(ByteBuf buf, Component component) {
        MutableComponent c = component instanceof MutableComponent m ? m : Component.literal(component.getString());
        buf.writeByte(c.kind.ordinal());
        FriendlyByteBuf.writeUtf(buf, c.text, Integer.MAX_VALUE);
        buf.writeBoolean(c.fallback != null);
        if (c.fallback != null) FriendlyByteBuf.writeUtf(buf, c.fallback, Integer.MAX_VALUE);
        FriendlyByteBuf.writeVarInt(buf, c.args.length);
        for (Object arg : c.args) write(buf, arg instanceof Component a ? a : Component.literal(String.valueOf(arg)));
        Style style = c.getStyle();
        buf.writeBoolean(style.color() != null);
        if (style.color() != null) buf.writeInt(style.color());
        buf.writeByte((style.bold() ? 1 : 0) | (style.italic() ? 2 : 0) | (style.underlined() ? 4 : 0)
                | (style.strikethrough() ? 8 : 0) | (style.obfuscated() ? 16 : 0));
        FriendlyByteBuf.writeVarInt(buf, c.getSiblings().size());
        for (Component sibling : c.getSiblings()) write(buf, sibling);
    }

    private static Component read(ByteBuf buf) {
        MutableComponent.Kind kind = MutableComponent.Kind.values()[buf.readByte()];
        String text = FriendlyByteBuf.readUtf(buf, Integer.MAX_VALUE);
        String fallback = buf.readBoolean() ? FriendlyByteBuf.readUtf(buf, Integer.MAX_VALUE) : null;
        Object[] args = new Object[FriendlyByteBuf.readVarInt(buf)];
        for (int i = 0; i < args.length; i++) args[i] = read(buf);
        Integer color = buf.readBoolean() ? buf.readInt() : null;
        int flags = buf.readByte();
        MutableComponent c = new MutableComponent(kind, text, fallback, args);
        c.setStyle(new Style(color, (flags & 1) != 0, (flags & 2) != 0, (flags & 4) != 0, (flags & 8) != 0, (flags & 16) != 0));
        int siblings = FriendlyByteBuf.readVarInt(buf);
        for (int i = 0; i < siblings; i++) c.append(read(buf));
        return c;
    }
}
