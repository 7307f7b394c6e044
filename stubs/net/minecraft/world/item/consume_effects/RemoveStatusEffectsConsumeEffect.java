// Stand-in for Minecraft's RemoveStatusEffectsConsumeEffect: consuming removes status effects.
package net.minecraft.world.item.consume_effects;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;

public record RemoveStatusEffectsConsumeEffect(List<Holder<MobEffect>> effects) implements ConsumeEffect {
}
