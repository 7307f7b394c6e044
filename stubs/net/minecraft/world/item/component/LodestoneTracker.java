// Stand-in for Minecraft's LodestoneTracker: the position a compass points at.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Optional;
import net.minecraft.core.GlobalPos;

public record LodestoneTracker(Optional<GlobalPos> target, boolean tracked) {
    public static final Codec<LodestoneTracker> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        GlobalPos.CODEC.optionalFieldOf("target").forGetter(LodestoneTracker::target),
        Codec.BOOL.optionalFieldOf("tracked", true).forGetter(LodestoneTracker::tracked)
    ).apply(instance, LodestoneTracker::new));
}
