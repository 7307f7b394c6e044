/*
 * Holds the options for one pipe side and converts them to and from the PipeOptions compound in an
 * item's custom data. read clamps every stored number into range and turns templates into single
 * items; write stores the current fields back. The tier-aware getters make options inert below the
 * tier that unlocks them, and matches is how the stock and batch logic compares candidates against
 * templates.
 */
package dev.ixravo.logistics;

import dev.ixravo.GameplayConfig;

import java.util.Arrays;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

// Per-side pipe settings, stored in an item's custom data under "PipeOptions".
public final class PipeSettings {
    /**
     * Tier levels, compared against a side's tier by the getters below and by the routing code.
     */
    public static final int INFUSED = 1;
    public static final int ENERGETIC = 2;
    public static final int EMBLAZONED = 3;
    public static final int ENDERIC = 4;

    public static final int MAX_STOCK = GameplayConfig.integer("pipes.max_stock", 4096, 64, Short.MAX_VALUE);
    /**
     * Delivery modes: NORMAL routes freely, STOCK tops the inventory up to template quantities,
     * and BATCH receives whole template sets.
     */
    public static final int NORMAL = 0, STOCK = 1, BATCH = 2;
    public static final int TEMPLATE_SLOTS = 9;

    public int redstone;
    public int priority;
    public int mode;
    public boolean roundRobin;
    // When set (from tier 2), templates also compare item components.
    public boolean exact;
    public boolean overflow;
    public boolean craftMissing;
    /**
     * Nine filter templates with per-slot quantities, paired by index.
     */
    public final ItemStack[] templates = new ItemStack[TEMPLATE_SLOTS];
    public final int[] quantities = new int[TEMPLATE_SLOTS];

    /**
     * The defaults keep every slot non-null: empty templates and a quantity of 1.
     */
    public PipeSettings() {
        Arrays.fill(templates, ItemStack.EMPTY);
        Arrays.fill(quantities, 1);
    }

    public static PipeSettings read(ItemStack stack, HolderLookup.Provider lookup) {
        PipeSettings settings = new PipeSettings();
        CompoundTag root = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // A missing PipeOptions compound reads as empty, so every field takes its default.
        CompoundTag tag = root.getCompoundOrEmpty("PipeOptions");
        settings.redstone = Math.clamp(tag.getIntOr("Redstone", 0), 0, 2);
        // Stored values are clamped to their valid ranges.
        settings.priority = Math.clamp(tag.getIntOr("Priority", 0), -10, 10);
        // Mode is read before the templates because it sets the quantity ceiling in the loop
        // below.
        settings.mode = Math.clamp(tag.getIntOr("Mode", PipeSettings.NORMAL), PipeSettings.NORMAL, PipeSettings.BATCH);
        settings.roundRobin = tag.getBooleanOr("RoundRobin", false);
        settings.exact = tag.getBooleanOr("Exact", false);
        settings.overflow = tag.getBooleanOr("Overflow", false);
        settings.craftMissing = tag.getBooleanOr("CraftMissing", false);
        for (int i = 0; i < TEMPLATE_SLOTS; i++) {
            // Templates are kept as single items; a missing or undecodable entry becomes EMPTY.
            settings.templates[i] = tag.read("Template" + i, ItemStack.CODEC, lookup.createSerializationContext(NbtOps.INSTANCE)).map(s -> s.copyWithCount(1)).orElse(ItemStack.EMPTY);
            // Batch quantities are capped at 64, all others at MAX_STOCK.
            settings.quantities[i] = Math.clamp(tag.getIntOr("Quantity" + i, 1), 1, settings.mode == BATCH ? 64 : MAX_STOCK);
        }
        return settings;
    }

    /**
     * Replaces the whole PipeOptions compound. Empty template slots are not written, so they read
     * back as EMPTY; only quantities are clamped here, and the other fields are clamped when read.
     */
    public void write(ItemStack stack, HolderLookup.Provider lookup) {
        CompoundTag tag = new CompoundTag();
        tag.putInt("Redstone", redstone); tag.putInt("Priority", priority); tag.putInt("Mode", mode);
        tag.putBoolean("RoundRobin", roundRobin); tag.putBoolean("Exact", exact); tag.putBoolean("Overflow", overflow);
        tag.putBoolean("CraftMissing", craftMissing);
        for (int i = 0; i < TEMPLATE_SLOTS; i++) {
            if (!templates[i].isEmpty()) tag.store("Template" + i, ItemStack.CODEC, lookup.createSerializationContext(NbtOps.INSTANCE), templates[i].copyWithCount(1));
            tag.putInt("Quantity" + i, Math.clamp(quantities[i], 1, MAX_STOCK));
        }
        CustomData.update(DataComponents.CUSTOM_DATA, stack, root -> root.put("PipeOptions", tag));
    }

    /**
     * An empty template never matches anything.
     */
    public boolean matches(ItemStack template, ItemStack candidate, int tier) {
        if (template.isEmpty()) return false;
        return tier >= ENERGETIC && exact
                ? ItemStack.isSameItemSameComponents(template, candidate) : ItemStack.isSameItem(template, candidate);
    }
    /**
     * STOCK and BATCH apply only from tier 3; lower tiers always deliver normally.
     */
    public int deliveryMode(int tier) { return tier >= EMBLAZONED ? mode : NORMAL; }
    // Priority takes effect from tier 2.
    public int priority(int tier) { return tier >= ENERGETIC ? priority : 0; }
    // Overflow takes effect from tier 3.
    public boolean overflow(int tier) { return tier >= EMBLAZONED && overflow; }
}
