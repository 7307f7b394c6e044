// Stand-in for Minecraft's Consumable: how long an item takes to consume and what its consumption applies.
package net.minecraft.world.item.component;

import java.util.List;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.consume_effects.ConsumeEffect;

/**
 * Lacks the game's sound and particle fields.
 */
public record Consumable(float consumeSeconds, ItemUseAnimation animation, List<ConsumeEffect> onConsumeEffects) {
    public int consumeTicks() {
        return (int) (consumeSeconds * 20.0F);
    }
}
