/*
 * Runs cybernetic upkeep at the end of every server tick for each online player: a worn
 * auto-repair module restores armour durability paid for with resonance, and a worn auto-feeder
 * eats food from the inventory or from lunch containers. tick skips dead, spectating and creative
 * players, then fires repair and feed on their own configured intervals, using the server tick
 * count as the clock. Module tiers come from Cybernetics.worn, so a module acts only while
 * installed on a piece that is actually being worn.
 */
package dev.ixravo.item;

import dev.ixravo.GameplayConfig;

import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.item.component.UseRemainder;
import net.minecraft.world.item.consume_effects.ApplyStatusEffectsConsumeEffect;
import net.minecraft.world.item.consume_effects.ConsumeEffect;
import net.minecraft.world.item.consume_effects.RemoveStatusEffectsConsumeEffect;

public final class CyberneticsMaintenance {
    /**
     * Slots are checked in this order; TIERS is indexed by tier minus one to build the per-tier
     * config key.
     */
    private static final EquipmentSlot[] SLOTS = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
    private static final String[] TIERS = {"infused", "energetic", "emblazoned", "enderic"};

    private CyberneticsMaintenance() {}

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) tick(player, server.getTickCount());
        });
    }

    public static void tick(ServerPlayer player, long time) {
        if (!player.isAlive() || player.isSpectator() || player.isCreative()) return;
        // With an interval of 20 the action runs on ticks 0, 20, 40 and so on, for every player on
        // the same tick.
        if (time % GameplayConfig.integer("cybernetics.auto_repair_interval_ticks", 20, 1, 1200) == 0) repair(player);
        if (time % GameplayConfig.integer("cybernetics.auto_feeder_interval_ticks", 20, 1, 1200) == 0) feed(player);
    }

    private static void repair(ServerPlayer player) {
        int price = GameplayConfig.integer("cybernetics.auto_repair_xp_per_durability", 1, 1, 100);
        for (EquipmentSlot slot : SLOTS) {
            int tier = Cybernetics.worn(player, slot, "auto_repair");
            if (tier == 0) continue;
            ItemStack stack = player.getItemBySlot(slot);
            if (!stack.isDamageableItem() || !stack.isDamaged()) continue;
            // The default repair per run doubles with each tier: 1, 2, 4 and 8 points for tiers 1
            // to 4.
            int rate = GameplayConfig.integer("cybernetics." + TIERS[tier - 1] + "_auto_repair_amount", 1 << (tier - 1), 1, 100);
            int amount = Math.min(rate, stack.getDamageValue()), repaired = 0;
            while (repaired < amount && CyberneticResonance.spend(player, price)) repaired++;
            if (repaired > 0) stack.setDamageValue(stack.getDamageValue() - repaired);
        }
    }

    /**
     * Accepts a food only if it gives at least 1 nutrition and no more than missing, so no hunger
     * is wasted. Every consume effect must either apply only beneficial effects or remove only
     * non-beneficial ones, and any other effect kind rejects the food; always-edible foods are
     * excluded, except honey bottles.
     */
    private static boolean suitable(ItemStack stack, int missing) {
        if (stack.isEmpty() || !GameplayConfig.content(stack) || stack.is(Items.SUSPICIOUS_STEW)) return false;
        FoodProperties food = stack.get(DataComponents.FOOD);
        Consumable consumable = stack.get(DataComponents.CONSUMABLE);
        if (food == null || consumable == null || food.canAlwaysEat() && !stack.is(Items.HONEY_BOTTLE)
                || food.nutrition() <= 0 || food.nutrition() > missing) return false;
        for (ConsumeEffect effect : consumable.onConsumeEffects()) {
            if (effect instanceof ApplyStatusEffectsConsumeEffect status) {
                if (status.effects().stream().anyMatch(e -> !e.getEffect().value().isBeneficial())) return false;
            } else if (effect instanceof RemoveStatusEffectsConsumeEffect remove) {
                if (remove.effects().stream().anyMatch(e -> e.value().isBeneficial())) return false;
            } else return false;
        }
        return true;
    }

    private static void feed(ServerPlayer player) {
        if (Cybernetics.worn(player, EquipmentSlot.HEAD, "auto_feeder") == 0 || player.isUsingItem()) return;
        int hunger = player.getFoodData().getFoodLevel();
        // Feeds only below full hunger and at or below the threshold, so the default of 16 starts
        // feeding at 16.
        if (hunger >= 20 || hunger > GameplayConfig.integer("cybernetics.auto_feeder_hunger_threshold", 16, 0, 19)) return;
        int selected = -1, storedIndex = -1, nutrition = 0;
        Inventory inventory = player.getInventory();
        // Passes 0 to 35 cover the main inventory and pass 36 the offhand; offhand food counts
        // only inside a lunch container, since loose stacks must be in a slot below 36.
        for (int pass = 0; pass < 37; pass++) {
            int slot = pass == 36 ? Inventory.SLOT_OFFHAND : pass;
            ItemStack stack = inventory.getItem(slot);
            if (stack.getItem() instanceof LunchContainerItem && GameplayConfig.content(stack)) {
                List<ItemStack> contents = LunchContainerItem.contents(stack);
                for (int i = 0; i < contents.size(); i++) {
                    ItemStack meal = contents.get(i);
                    if (!suitable(meal, 20 - hunger)) continue;
                    int value = meal.get(DataComponents.FOOD).nutrition();
                    // The strict comparison keeps the first candidate on ties; at hunger 14, 6
                    // points are missing, so bread (5) qualifies while steak (8) is rejected by
                    // suitable.
                    if (value > nutrition) {
                        selected = slot; storedIndex = i; nutrition = value;
                    }
                }
            } else if (slot < 36 && suitable(stack, 20 - hunger)) {
                int value = stack.get(DataComponents.FOOD).nutrition();
                if (value > nutrition) {
                    selected = slot; storedIndex = -1; nutrition = value;
                }
            }
        }
        if (selected < 0) return;
        // storedIndex -1 marks a loose stack; otherwise the meal is taken out of the container at
        // that index.
        ItemStack food = storedIndex < 0 ? inventory.removeItem(selected, 1) : LunchContainerItem.takeFood(inventory.getItem(selected), storedIndex);
        if (food.isEmpty()) return;
        UseRemainder remainder = food.get(DataComponents.USE_REMAINDER);
        // finishUsingItem applies nutrition and effects as if the food were eaten; a use
        // remainder, if present, converts the result, and any extra items go through give.
        ItemStack result = food.finishUsingItem(player.level(), player);
        if (remainder != null) result = remainder.convertIntoRemainder(result, 1, false, extra -> give(player, extra));
        if (!result.isEmpty()) give(player, result);
        // Marks the inventory dirty and pushes the slot changes to the client, since the stacks
        // were altered outside normal item use.
        inventory.setChanged();
        player.inventoryMenu.broadcastChanges();
    }

    private static void give(ServerPlayer player, ItemStack stack) {
        // Drops the stack at the player when the inventory cannot take it.
        if (!player.getInventory().add(stack)) player.drop(stack, false, Prediction.SERVER_ONLY);
    }
}
