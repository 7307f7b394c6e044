// Stand-in for Minecraft's ResolvableFloat: a float that may come from a context provider.
package net.minecraft.world.level.storage.loot.providers.number.floats;

public interface ResolvableFloat {
    record FromKey(ContextFloatProviders.Key key) implements ResolvableFloat {
    }

    static ResolvableFloat fromKey(ContextFloatProviders.Key key) {
        return new FromKey(key);
    }
}
