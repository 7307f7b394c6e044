// Stand-in for Minecraft's PoiTypes: registers point-of-interest types and maps block states to them.
package net.minecraft.world.entity.ai.village.poi;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockState;

public class PoiTypes {
    private static final Map<BlockState, Holder<PoiType>> TYPE_BY_STATE = new HashMap<>();

    public static PoiType register(Registry<PoiType> registry, ResourceKey<PoiType> key, Set<BlockState> states, int maxTickets, int validRange) {
        PoiType type = new PoiType(states, maxTickets, validRange);
        Holder<PoiType> holder = Registry.registerForHolder(registry, key, type);
        // A state that is already mapped is overwritten silently; Minecraft throws an
        // IllegalStateException.
        for (BlockState state : states) TYPE_BY_STATE.put(state, holder);
        return type;
    }

    public static Optional<Holder<PoiType>> forState(BlockState state) {
        return Optional.ofNullable(TYPE_BY_STATE.get(state));
    }
}
