// Stand-in for Minecraft's CookingFuel: how long an item burns and how fast it cooks.
package net.minecraft.world.item.component;

import net.minecraft.world.level.storage.loot.providers.number.floats.ResolvableFloat;
import net.minecraft.world.level.storage.loot.providers.number.ints.ResolvableInt;

public record CookingFuel(ResolvableInt burnDuration, ResolvableFloat speedMultiplier) {
}
