// Stand-in for Minecraft's TagValueOutput: a ValueOutput writing into a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.util.ProblemReporter;

public final class TagValueOutput implements ValueOutput {
    private final DynamicOps<Tag> ops;
    private final CompoundTag tag = new CompoundTag();

    private TagValueOutput(DynamicOps<Tag> ops) {
        this.ops = ops;
    }

    /**
     * The reporter is ignored, so a store whose codec fails goes unreported, unlike in Minecraft's
     * TagValueOutput.
     */
    public static TagValueOutput createWithContext(ProblemReporter reporter, HolderLookup.Provider lookup) {
        return new TagValueOutput(lookup.createSerializationContext(NbtOps.INSTANCE));
    }

    public CompoundTag buildResult() { return tag; }

    @Override public <T> void store(String key, Codec<T> codec, T value) { tag.store(key, codec, ops, value); }

    @Override public <T> void storeNullable(String key, Codec<T> codec, T value) { tag.storeNullable(key, codec, ops, value); }

    @Override public void putInt(String key, int value) { tag.putInt(key, value); }

    @Override public void putLong(String key, long value) { tag.putLong(key, value); }

    @Override public void putFloat(String key, float value) { tag.putFloat(key, value); }

    @Override public void putDouble(String key, double value) { tag.putDouble(key, value); }

    @Override public void putBoolean(String key, boolean value) { tag.putBoolean(key, value); }

    @Override public void putString(String key, String value) { tag.putString(key, value); }
}
