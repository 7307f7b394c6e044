// Stand-in for Minecraft's FloatTag.
package net.minecraft.nbt;

import java.util.Optional;

public record FloatTag(float value) implements Tag {
    public static FloatTag valueOf(float value) { return new FloatTag(value); }

    @Override public Tag copy() { return this; }

    @Override public Optional<Number> asNumber() { return Optional.of(value); }

    @Override public String toString() { return value + "f"; }
}
