/*
 * Builds the list of enchanted books the shop sells at a given tier. Each enchantment in the
 * level's registry, sorted by id, gets a price from a fixed table. A price holds a payment item, a
 * base cost and the lowest tier that sells it; enchantments missing from the table fall back to
 * amethyst shards, 8 and tier 3. add turns a price into one offer per rank, doubling the cost with
 * each rank.
 */
package dev.ixravo.block;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;

final class BookShopCatalog {
    /**
     * base is the rank-one cost before capping and tier scaling; firstTier is the lowest shop tier
     * that lists the enchantment.
     */
    private record Price(Item item, int base, int firstTier) {
    }

    private static final Map<ResourceKey<Enchantment>, Price> PRICES = Map.ofEntries(
            price(Enchantments.PROTECTION, Items.PRISMARINE_CRYSTALS, 24),
            price(Enchantments.FIRE_PROTECTION, Items.MAGMA_CREAM, 8),
            price(Enchantments.FEATHER_FALLING, Items.FEATHER, 32),
            price(Enchantments.BLAST_PROTECTION, Items.GUNPOWDER, 12),
            price(Enchantments.PROJECTILE_PROTECTION, Items.ARROW, 24),
            price(Enchantments.RESPIRATION, Items.PUFFERFISH, 6),
            price(Enchantments.AQUA_AFFINITY, Items.PRISMARINE_SHARD, 32, 2),
            price(Enchantments.THORNS, Items.CACTUS, 24),
            price(Enchantments.DEPTH_STRIDER, Items.PRISMARINE_SHARD, 24),
            price(Enchantments.FROST_WALKER, Items.PACKED_ICE, 12, 2),
            price(Enchantments.BINDING_CURSE, Items.IRON_CHAIN, 12, 3),
            price(Enchantments.SOUL_SPEED, Items.SOUL_SOIL, 16, 2),
            price(Enchantments.SWIFT_SNEAK, Items.ECHO_SHARD, 4, 3),
            price(Enchantments.SHARPNESS, Items.QUARTZ, 8),
            price(Enchantments.SMITE, Items.BONE, 12),
            price(Enchantments.BANE_OF_ARTHROPODS, Items.SPIDER_EYE, 8),
            price(Enchantments.KNOCKBACK, Items.PISTON, 8),
            price(Enchantments.FIRE_ASPECT, Items.BLAZE_ROD, 8),
            price(Enchantments.LOOTING, Items.SKELETON_SKULL, 2),
            price(Enchantments.SWEEPING_EDGE, Items.IRON_INGOT, 12),
            price(Enchantments.EFFICIENCY, Items.AMETHYST_SHARD, 16),
            price(Enchantments.SILK_TOUCH, Items.COBWEB, 16, 2),
            price(Enchantments.UNBREAKING, Items.IRON_INGOT, 24),
            price(Enchantments.FORTUNE, Items.GOLD_INGOT, 16),
            price(Enchantments.POWER, Items.PHANTOM_MEMBRANE, 8),
            price(Enchantments.PUNCH, Items.WIND_CHARGE, 12),
            price(Enchantments.FLAME, Items.BLAZE_POWDER, 16, 2),
            price(Enchantments.INFINITY, Items.ENDER_PEARL, 16, 3),
            price(Enchantments.LUCK_OF_THE_SEA, Items.NAUTILUS_SHELL, 4),
            price(Enchantments.LURE, Items.TROPICAL_FISH, 12),
            price(Enchantments.LOYALTY, Items.HEART_OF_THE_SEA, 1),
            price(Enchantments.IMPALING, Items.PRISMARINE_SHARD, 12),
            price(Enchantments.RIPTIDE, Items.NAUTILUS_SHELL, 4),
            price(Enchantments.CHANNELING, Items.LIGHTNING_ROD.weathering().unaffected(), 16, 2),
            price(Enchantments.MULTISHOT, Items.SPECTRAL_ARROW, 32, 2),
            price(Enchantments.QUICK_CHARGE, Items.REDSTONE, 16),
            price(Enchantments.PIERCING, Items.FLINT, 16),
            price(Enchantments.DENSITY, Items.OBSIDIAN, 8),
            price(Enchantments.BREACH, Items.COPPER_INGOT, 16),
            price(Enchantments.WIND_BURST, Items.BREEZE_ROD, 6, 3),
            price(Enchantments.LUNGE, Items.FEATHER, 16),
            price(Enchantments.MENDING, Items.EXPERIENCE_BOTTLE, 16, 3),
            price(Enchantments.VANISHING_CURSE, Items.ENDER_EYE, 12, 3));

    private BookShopCatalog() {
    }

    /**
     * The three-argument form makes the enchantment available from tier 1.
     */
    private static Map.Entry<ResourceKey<Enchantment>, Price> price(ResourceKey<Enchantment> key, Item item, int base) {
        return price(key, item, base, 1);
    }

    private static Map.Entry<ResourceKey<Enchantment>, Price> price(
            ResourceKey<Enchantment> key,
            Item item,
            int base,
            int tier) {
        return Map.entry(key, new Price(item, base, tier));
    }

    static List<BookShopMenu.Offer> offers(Level level, int tier) {
        List<BookShopMenu.Offer> offers = new ArrayList<>();
        // Sorting by identifier fixes the offer order, so a selection index names the same offer
        // on server and client, which each build this list separately.
        level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).listElements()
                .sorted(Comparator.comparing(holder -> holder.key().identifier().toString()))
                .forEach(enchantment -> add(offers, enchantment, tier));
        return List.copyOf(offers);
    }

    private static void add(
            List<BookShopMenu.Offer> offers,
            Holder.Reference<Enchantment> enchantment,
            int tier) {
        Price price = PRICES.getOrDefault(enchantment.key(), new Price(Items.AMETHYST_SHARD, 8, 3));
        if (tier < price.firstTier()) {
            return;
        }
        int highest = enchantment.value().getMaxLevel();
        // Ranks unlock in thirds of the maximum level. For a maximum of 5, tier 1 gives ceil(5/3)
        // = 2, tier 2 gives ceil(10/3) = 4, and tier 3 or higher gives 5.
        int limit = Math.min(highest, Math.ceilDiv(highest * tier, 3));
        // capacity is four full stacks of the payment item, what the four payment slots can hold:
        // 256 for items that stack to 64, 64 for items that stack to 16.
        int capacity = price.item().getDefaultMaxStackSize() * 4;
        // The base is capped so that the top rank's doubled cost still fits capacity. Capacity is
        // halved once per level above 1, the shift is capped at 30, and the result never drops
        // below 1. Feather Falling with feathers: 256 >> 3 = 32, so the base is min(32, 32) = 32
        // and the costs are 32, 64, 128 and 256.
        int base = Math.max(1, Math.min(price.base(), capacity >> Math.min(30, highest - 1)));
        if (tier >= 4) {
            // Tier 4 and above pay about three quarters, rounded up: 24 becomes (72 + 3) / 4 = 18,
            // and 1 stays 1.
            base = Math.max(1, (base * 3 + 3) / 4);
        }
        int cost = base;
        // The cost doubles per rank, and the loop stops once it passes capacity, so fewer ranks
        // than limit can be listed. Protection at tier 4 lists 18, 36, 72 and 144.
        for (int rank = 1; rank <= limit && cost <= capacity; ++rank, cost *= 2) {
            offers.add(new BookShopMenu.Offer(enchantment, rank, price.item(), cost));
        }
    }
}
