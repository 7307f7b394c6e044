// Stand-in for Minecraft's TagValueInput: a ValueInput reading a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.util.ProblemReporter;

public final class TagValueInput implements ValueInput {
    private final HolderLookup.Provider lookup;
    private final DynamicOps<Tag> ops;
    private final CompoundTag tag;

    private TagValueInput(HolderLookup.Provider lookup, CompoundTag tag) {
        this.lookup = lookup;
        this.ops = lookup == null ? NbtOps.INSTANCE : lookup.createSerializationContext(NbtOps.INSTANCE);
        this.tag = tag;
    }

    /**
     * The reporter is ignored in this stub; Minecraft's TagValueInput reports failed reads to it.
     */
    public static ValueInput create(ProblemReporter reporter, HolderLookup.Provider lookup, CompoundTag tag) {
        return new TagValueInput(lookup, tag);
    }

    @Override public <T> Optional<T> read(String key, Codec<T> codec) { return tag.read(key, codec, ops); }

    @Override public int getIntOr(String key, int fallback) { return tag.getIntOr(key, fallback); }

    @Override public long getLongOr(String key, long fallback) { return tag.getLongOr(key, fallback); }

    @Override public float getFloatOr(String key, float fallback) { return tag.getFloatOr(key, fallback); }

    @Override public double getDoubleOr(String key, double fallback) { return tag.getDoubleOr(key, fallback); }

    @Override public boolean getBooleanOr(String key, boolean fallback) { return tag.getBooleanOr(key, fallback); }

    @Override public String getStringOr(String key, String fallback) { return tag.getStringOr(key, fallback); }

    @Override public HolderLookup.Provider lookup() { return lookup; }
}
