// Stand-in for Minecraft's LodestoneTracker: the position a compass points at.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import java.util.Optional;
import net.minecraft.core.GlobalPos;

public record LodestoneTracker(Optional<GlobalPos> target, boolean tracked) {
    public static final Codec<LodestoneTracker> CODEC = GlobalPos.CODEC.xmap(
        pos -> new LodestoneTracker(Optional.of(pos), false), tracker -> tracker.target().orElse(null));
}
