/*
 * Sends experience into XP bank items before it reaches the player. A server tick hook pulls
 * nearby orbs for players whose magnet is powered, and every 20 ticks runs bank maintenance.
 * awardPickup fills banks in inventory order and gives any remainder directly. storeMergedPickup
 * banks the extra copies in a merged orb as far as the total bank room allows.
 */
package dev.ixravo.item;

import dev.ixravo.GameplayConfig;
import dev.ixravo.mixin.ExperienceOrbAccessor;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class ExperienceCollectors {
    private static final int RANGE = GameplayConfig.integer("magnet.xp_radius", 6, 1, 32);

    private ExperienceCollectors() {
    }

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                if (!player.isAlive() || player.isSpectator()) continue;
                if (ItemMagnet.isPowered(player)) collect(player);
                // The overworld clock gates maintenance for all players on the same tick.
                if (server.overworld().getGameTime() % 20L == 0L) {
                    for (ItemStack stack : player.getInventory()) {
                        // Scanning stops at the first stack whose maintain call returns true.
                        if (XpBankItem.maintain(player, stack)) break;
                    }
                }
            }
        });
    }

    public static void awardPickup(Player player, int experience) {
        int remaining = experience;
        for (ItemStack stored : player.getInventory()) {
            if (stored.getItem() instanceof XpBankItem && XpBankItem.canCollect(stored)) {
                // storeCollected returns how many points it stored, which is taken off the
                // remainder for the next bank.
                remaining -= XpBankItem.storeCollected(stored, remaining);
                if (remaining == 0) return;
            }
        }
        // Whatever the banks could not hold goes straight to the player, which is everything when
        // no bank can collect.
        player.giveExperiencePoints(remaining);
    }

    public static void storeMergedPickup(Player player, ExperienceOrb orb) {
        ExperienceOrbAccessor data = (ExperienceOrbAccessor) orb;
        int count = data.ixravo$getCount();
        int value = orb.getValue();
        // A merged orb stands for count pickups of value each; one is left in the orb and only the
        // extras are banked here.
        if (count <= 1 || value <= 0) return;
        int room = 0;
        for (ItemStack stored : player.getInventory()) {
            if (XpBankItem.canCollect(stored)) room += XpBankItem.remainingCapacity(stored);
        }
        // Example: count 5, value 3, room 7 gives extra = min(4, 2) = 2, so 6 points are banked
        // and the orb keeps a count of 3.
        int extra = Math.min(count - 1, room / value);
        if (extra > 0) {
            awardPickup(player, extra * value);
            data.ixravo$setCount(count - extra);
        }
    }

    private static void collect(ServerPlayer player) {
        for (ExperienceOrb orb : player.level().getEntitiesOfClass(ExperienceOrb.class, player.getBoundingBox().inflate(RANGE),
                entity -> entity.isAlive() && player.distanceToSqr(entity) <= RANGE * RANGE)) {
            int count = ((ExperienceOrbAccessor) orb).ixravo$getCount();
            int value = orb.getValue();
            if (count <= 0 || value <= 0) continue;
            // Multiplying in long avoids overflow before clamping to Integer.MAX_VALUE.
            awardPickup(player, (int) Math.min((long) count * value, Integer.MAX_VALUE));
            orb.discard();
        }
    }
}
