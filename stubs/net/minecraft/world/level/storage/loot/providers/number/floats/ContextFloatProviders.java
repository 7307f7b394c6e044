// Stand-in for Minecraft's ContextFloatProviders: named float values supplied by the context.
package net.minecraft.world.level.storage.loot.providers.number.floats;

public final class ContextFloatProviders {
    public record Key(String name, float defaultValue) {
    }

    public static final Key COOKING_DEFAULT_SPEED_MULTIPLIER = new Key("cooking_default_speed_multiplier", 1.0F);

    private ContextFloatProviders() {
    }
}
