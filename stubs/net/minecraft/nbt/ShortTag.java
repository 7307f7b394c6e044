// Stand-in for Minecraft's ShortTag.
package net.minecraft.nbt;

import java.util.Optional;

public record ShortTag(short value) implements Tag {
    public static ShortTag valueOf(short value) { return new ShortTag(value); }

    @Override public Tag copy() { return this; }

    @Override public Optional<Number> asNumber() { return Optional.of(value); }

    @Override public String toString() { return value + "s"; }
}
