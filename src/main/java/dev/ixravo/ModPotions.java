/*
 * Registers the mod's love effect and potion plus three more mob effects, all in static field
 * initializers that run when the class is first loaded, which is what the empty initialize call
 * triggers. Static initializers run in textual order, so LOVE_EFFECT is registered before
 * LOVE_POTION, whose effect instance refers to it.
 */
package dev.ixravo;

import dev.ixravo.effect.LoveMobEffect;
import dev.ixravo.effect.StaffAndNetEffects;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.alchemy.Potion;

public final class ModPotions {
    private static final ResourceKey<MobEffect> LOVE_EFFECT_KEY =
            ResourceKey.create(Registries.MOB_EFFECT, IxraVo.id("love"));
    private static final ResourceKey<Potion> LOVE_POTION_KEY =
            ResourceKey.create(Registries.POTION, IxraVo.id("love"));

    public static final Holder<MobEffect> LOVE_EFFECT = Registry.registerForHolder(
            BuiltInRegistries.MOB_EFFECT, LOVE_EFFECT_KEY, new LoveMobEffect());

    public static final Holder<Potion> LOVE_POTION = Registry.registerForHolder(
            BuiltInRegistries.POTION,
            LOVE_POTION_KEY,
            new Potion("love", new MobEffectInstance(LOVE_EFFECT, 100)));

    /**
     * Both effects share one effect class, told apart by category and the RGB color passed in.
     */
    public static final Holder<MobEffect> ENTANGLED = Registry.registerForHolder(
            BuiltInRegistries.MOB_EFFECT, IxraVo.id("entangled"),
            new StaffAndNetEffects(MobEffectCategory.HARMFUL, 0xB7DD8E));
    public static final Holder<MobEffect> SAFE_LANDING = Registry.registerForHolder(
            BuiltInRegistries.MOB_EFFECT, IxraVo.id("safe_landing"),
            new StaffAndNetEffects(MobEffectCategory.BENEFICIAL, 0xB27CE6));

    public static final Holder<MobEffect> VISOR_NIGHT_VISION = Registry.registerForHolder(
            BuiltInRegistries.MOB_EFFECT, IxraVo.id("visor_night_vision"),
            new MobEffect(MobEffectCategory.BENEFICIAL, 0xEABA63) {});

    private ModPotions() {
    }

    /** Loads this class so the entries above get registered. */
    public static void initialize() {
    }
}
