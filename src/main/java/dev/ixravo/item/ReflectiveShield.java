/*
 * Makes a player's chest augment strike back. After unblocked damage from another living entity, a
 * wearer with a reflective tier knocks the attacker back. Tier 2 adds a line of spark particles
 * and magic damage, and tier 3 also sets the attacker on fire. A per-player game-time cooldown
 * lives in a weak map. A static flag stops the retaliation damage from re-entering the handler.
 * register must run once to attach the listener.
 */
package dev.ixravo.item;

import dev.ixravo.GameplayConfig;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.Vec3;

public final class ReflectiveShield {
    private static final String KEY = "IxraVoReflectiveShield";
    /**
     * Weak keys let a player's entry drop once nothing else references that player object.
     */
    private static final Map<ServerPlayer, Long> LAST = new WeakHashMap<>();
    /**
     * hurtServer on the attacker can fire AFTER_DAMAGE again, for example when the attacker wears
     * the same augment, so nested calls return early while this is set.
     */
    private static boolean retaliating;

    private ReflectiveShield() {
    }

    public static int tier(ItemStack stack) {
        return Cybernetics.level(stack, "reflective");
    }

    /**
     * A level of 0 removes the key instead of storing a zero.
     */
    public static void set(ItemStack stack, int level) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            if (level == 0) tag.remove(KEY);
            else tag.putInt(KEY, level);
        });
    }

    /**
     * True when the stack is the item of any chest-slot ArmorAugment.
     */
    public static boolean core(ItemStack stack) {
        for (ArmorAugment augment : ArmorAugment.values()) {
            if (augment.slot() == EquipmentSlot.CHEST && stack.is(augment.item())) return true;
        }
        return false;
    }

    /**
     * Takes the first module of the "reflective" family. orElseThrow throws if none is registered.
     */
    public static Item item() {
        return Cybernetics.MODULES.stream()
                .filter(module -> module.family().equals("reflective"))
                .findFirst().orElseThrow().item();
    }

    public static void register() {
        ServerLivingEntityEvents.AFTER_DAMAGE.register((victim, source, base, taken, blocked) -> {
            // Skips blocked or zero damage, non-player or spectator victims, non-living or self
            // attackers, dead attackers, and attackers in another level.
            if (retaliating || blocked || taken <= 0f || !(victim instanceof ServerPlayer wearer)
                    || wearer.isSpectator()
                    || !(source.getEntity() instanceof LivingEntity attacker)
                    || attacker == wearer || !attacker.isAlive()
                    || attacker.level() != wearer.level()) return;

            ItemStack chest = wearer.getItemBySlot(EquipmentSlot.CHEST);
            boolean hasCore = Cybernetics.piece(chest) != null;
            int level = tier(chest);
            if (!hasCore || level == 0 || !GameplayConfig.content(item())) return;
            long now = wearer.level().getGameTime();
            // The cooldown is read on each hit, so config changes apply at once.
            int cooldown = GameplayConfig.integer(
                    "armor_augments.reflective_cooldown_ticks", 10, 0, 1200);
            Long last = LAST.get(wearer);
            // With cooldown 10 and a last trigger at 100, a hit at 105 is ignored and one at 110
            // fires. If game time is below the stored value, the cooldown is skipped and the
            // timestamp is reset.
            if (last != null && now >= last && now - last < cooldown) return;
            LAST.put(wearer, now);

            retaliating = true;
            try {
                double dx = wearer.getX() - attacker.getX();
                double dz = wearer.getZ() - attacker.getZ();
                // When the two stand at nearly the same horizontal spot, a fixed +x direction
                // replaces the near-zero vector.
                if (dx * dx + dz * dz < 1.0e-4) {
                    dx = 1;
                    dz = 0;
                }
                attacker.knockback(GameplayConfig.decimal(
                                "armor_augments.reflective_knockback", 0.8, 0.0, 5.0), dx, dz,
                        wearer.damageSources().playerAttack(wearer), 0f);
                if (level >= 2) {
                    ServerLevel world = wearer.level();
                    // Both ends sit at 65% of each entity's height, so the spark line runs roughly
                    // body to body.
                    Vec3 start = wearer.position().add(0, wearer.getBbHeight() * 0.65, 0);
                    Vec3 end = attacker.position().add(0, attacker.getBbHeight() * 0.65, 0);
                    // Four points per block, clamped to 4 to 64 steps: a 3-block gap gives 12
                    // steps, and the inclusive loop draws 13 particles covering both ends.
                    int steps = Math.clamp((int) Math.ceil(start.distanceTo(end) * 4), 4, 64);
                    for (int i = 0; i <= steps; i++) {
                        Vec3 point = start.lerp(end, (double) i / steps);
                        world.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                                point.x, point.y, point.z, 1, 0.04, 0.04, 0.04, 0.02);
                    }
                    attacker.hurtServer(world,
                            wearer.damageSources().indirectMagic(wearer, wearer),
                            (float) GameplayConfig.decimal(
                                    "armor_augments.reflective_electric_damage", 4, 0, 100));
                }
                if (level >= 3) {
                    attacker.igniteForSeconds((float) GameplayConfig.decimal(
                            "armor_augments.reflective_fire_seconds", 4, 0, 60));
                }
            } finally {
                retaliating = false;
            }
        });
    }
}
