/*
 * Registers the cybernetic armour pieces and module items, and reads and writes the custom-data
 * tags that record which piece a stack is and which modules it holds. A stack counts as a piece
 * either by being one of the registered piece items or by being an ordinary equippable stack whose
 * shell tag names a piece for the same slot. Module installation is stored as one boolean tag per
 * family, and level and worn turn those tags into a tier number. initialize must run before any
 * lookup, since every lookup scans PIECES and MODULES.
 */
package dev.ixravo.item;

import dev.ixravo.IxraVo;
import dev.ixravo.GameplayConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.equipment.EquipmentAssets;
import net.minecraft.world.item.equipment.Equippable;

public final class Cybernetics {
    /**
     * One registered armour item; tier runs 1 to 4, and texture is the visor id for headpieces of
     * tiers 1 to 3 and the item id for all others.
     */
    public record Piece(Item item, String id, int tier, EquipmentSlot slot, String texture) {}
    /**
     * A module item; a null slot means it fits a piece in any slot, which accepts checks.
     */
    public record Module(Item item, String id, int minTier, EquipmentSlot slot, String family) {
        public boolean accepts(EquipmentSlot target) { return slot == null || slot == target; }
    }

    public static final List<Piece> PIECES = new ArrayList<>();
    public static final List<Module> MODULES = new ArrayList<>();
    /**
     * Custom-data key holding the id of the piece fitted to an ordinary armour stack.
     */
    private static final String SHELL = "CyberneticsShell";
    /**
     * Prefix of the per-family boolean install tags, so the map flag is stored under
     * CyberneticsModule_map.
     */
    private static final String PREFIX = "CyberneticsModule_";

    private Cybernetics() {}

    public static void initialize() {
        // A second call returns here, so items are registered only once.
        if (!PIECES.isEmpty()) return;
        String[] tiers = {"infused", "energetic", "emblazoned", "enderic"};
        EquipmentSlot[] slots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
        String[] parts = {"headpiece", "chestpiece", "leggings", "boots"};
        // Registers 16 pieces in tier-major order: all four infused parts first, then the
        // energetic ones, and so on.
        for (int t = 1; t <= 4; t++) for (int n = 0; n < 4; n++) {
            String id = tiers[t - 1] + "_cybernetic_" + parts[n];
            ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, IxraVo.id(id));
            Item.Properties props = new Item.Properties().setId(key).stacksTo(1).component(DataComponents.EQUIPPABLE,
                Equippable.builder(slots[n]).setAsset(ResourceKey.create(EquipmentAssets.ROOT_ID, IxraVo.id(id))).build());
            Item item = Registry.register(BuiltInRegistries.ITEM, key, new Item(props));
            String texture = n == 0 && t < 4 ? VisorItem.idForTier(t) : id;
            PIECES.add(new Piece(item, id, t, slots[n], texture));
        }
        for (String family : List.of("sensor", "map", "mob_detection", "mining_torch", "night_vision", "mobility", "step_assist",
                "fall_protection", "reach", "reflective", "auto_repair", "auto_feeder", "backpack")) {
            // Minimum tier is 2 for map and mining_torch, 3 for night_vision and 1 for every other
            // family.
            int min = family.equals("map") || family.equals("mining_torch") ? 2 : family.equals("night_vision") ? 3 : 1;
            // Head for the six listed families, legs for mobility, feet for step_assist and
            // fall_protection, chest for the rest.
            EquipmentSlot slot = List.of("sensor", "map", "mob_detection", "mining_torch", "night_vision", "auto_feeder").contains(family)
                ? EquipmentSlot.HEAD : family.equals("mobility") ? EquipmentSlot.LEGS : family.equals("step_assist") || family.equals("fall_protection") ? EquipmentSlot.FEET : EquipmentSlot.CHEST;
            // auto_repair first takes the chest default and is then set to null so it fits any
            // slot.
            if (family.equals("auto_repair")) slot = null;
            String id = family.equals("reflective") ? "reflective_shield_module" : family + "_module";
            ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, IxraVo.id(id));
            Item item = Registry.register(BuiltInRegistries.ITEM, key, new Item(new Item.Properties().setId(key)));
            MODULES.add(new Module(item, id, min, slot, family));
        }
    }

    public static Piece standalone(ItemStack stack) {
        return PIECES.stream().filter(p -> stack.is(p.item)).findFirst().orElse(null);
    }

    /**
     * Falls back to the shell tag, which matches only if the stack is equippable in the same slot
     * as the named piece, so a headpiece id on boots yields null.
     */
    public static Piece piece(ItemStack stack) {
        Piece direct = standalone(stack);
        if (direct != null) return direct;
        String id = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getStringOr(SHELL, "");
        Equippable eq = stack.get(DataComponents.EQUIPPABLE);
        return PIECES.stream().filter(p -> p.id.equals(id) && eq != null && eq.slot() == p.slot).findFirst().orElse(null);
    }

    public static Module module(ItemStack stack) {
        return MODULES.stream().filter(m -> stack.is(m.item)).findFirst().orElse(null);
    }

    public static boolean installed(ItemStack stack, String family) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBooleanOr(PREFIX + family, false);
    }

    /**
     * Returns the piece tier, or 0 if the piece, the stack or a matching module is disabled, or
     * the flag is unset. Example: an energetic headpiece (tier 2) with the map flag returns 2,
     * while an infused one returns 0 because map needs tier 2.
     */
    public static int level(ItemStack stack, String family) {
        Piece p = piece(stack);
        if (p == null || !GameplayConfig.content(p.item) || !GameplayConfig.content(stack) || !installed(stack, family)) return 0;
        return MODULES.stream().filter(m -> m.family.equals(family) && m.accepts(p.slot) && m.minTier <= p.tier
                && GameplayConfig.content(m.item)).findFirst().map(m -> p.tier).orElse(0);
    }

    public static int worn(Player player, EquipmentSlot slot, String family) {
        return player == null || !player.isAlive() || player.isSpectator() ? 0 : level(player.getItemBySlot(slot), family);
    }

    /**
     * Clearing removes the key rather than writing false, so a cleared flag reads the same as one
     * never set.
     */
    public static void set(ItemStack stack, String family, boolean installed) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            if (!installed) tag.remove(PREFIX + family); else tag.putBoolean(PREFIX + family, true);
        });
    }

    public static void fit(ItemStack armor, Piece p) {
        CustomData.update(DataComponents.CUSTOM_DATA, armor, tag -> {
            if (p == null) tag.remove(SHELL); else tag.putString(SHELL, p.id);
        });
    }

    /**
     * Overwrites every family flag on the target, clearing those the source lacks; container
     * contents follow only when the source has a backpack module installed.
     */
    public static void copyModules(ItemStack from, ItemStack to) {
        for (Module m : MODULES) set(to, m.family, installed(from, m.family));
        if (installed(from, "backpack")) to.set(DataComponents.CONTAINER, from.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY));
    }

    /**
     * Scans in reverse registration order, so the latest-registered installed family is returned
     * (backpack before auto_feeder), whatever order they were installed in.
     */
    public static Module last(ItemStack stack) {
        for (Module m : MODULES.reversed()) if (installed(stack, m.family)) return m;
        return null;
    }

    /**
     * True only when the path is one of the listed names and the namespace matches the one given,
     * both parts of the registry key.
     */
    public static boolean legacy(Item item) {
        String id = BuiltInRegistries.ITEM.getKey(item).getPath();
        return Set.of("visor", "energetic_visor", "emblazoned_visor", "shield_core", "infused_shield_core",
            "energetic_shield_core", "emblazoned_shield_core", "powered_exoskeleton_legs", "achilles_heels")
            .contains(id) && BuiltInRegistries.ITEM.getKey(item).getNamespace().equals("experience_works");
    }
}
