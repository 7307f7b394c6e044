// Stand-in for Minecraft's LongTag.
package net.minecraft.nbt;

import java.util.Optional;

public record LongTag(long value) implements Tag {
    public static LongTag valueOf(long value) { return new LongTag(value); }

    @Override public Tag copy() { return this; }

    @Override public Optional<Number> asNumber() { return Optional.of(value); }

    @Override public String toString() { return value + "L"; }
}
