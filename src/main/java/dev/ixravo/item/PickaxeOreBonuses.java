/*
 * Decides whether a tiered pickaxe break earns a bonus item and rolls for it. reward() maps the
 * tool to a tier with tier(), rejects creative players, disabled features, Silk Touch and wrong
 * tools, then picks an item by ore group. drop() rolls the returned chance and pops the item at
 * the block position. Higher tiers unlock more ore groups.
 */
package dev.ixravo.item;

import dev.ixravo.EmblazonedNetheriteItems;
import dev.ixravo.EndContent;
import dev.ixravo.EndericItems;
import dev.ixravo.EnergeticDiamondItems;
import dev.ixravo.GameplayConfig;
import dev.ixravo.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Extra chance-based drops when tiered pickaxes mine certain ores. */
public final class PickaxeOreBonuses {
    private PickaxeOreBonuses() {}

    /**
     * Tier 1 to 4 by pickaxe item, or 0 for any other stack.
     */
    public static int tier(ItemStack stack) {
        return stack.is(ModItems.INFUSED_ALLOY_PICKAXE) ? 1
                : stack.is(EnergeticDiamondItems.PICK) ? 2
                : stack.is(EmblazonedNetheriteItems.PICK) ? 3
                : stack.is(EndericItems.PICK) ? 4 : 0;
    }

    /** Returns the bonus this break may roll for, or null when none applies (including Silk Touch). */
    public static Reward reward(ServerLevel world, Player player, ItemStack tool, BlockState state) {
        int tier = tier(tool);
        // Tier 0, infinite materials, a disabled feature or content, or a tool that cannot harvest
        // this block all yield no bonus.
        if (tier == 0 || player.hasInfiniteMaterials() || !GameplayConfig.feature("pickaxe_ore_bonuses")
                || !GameplayConfig.content(tool) || !tool.isCorrectToolForDrops(state)) return null;
        // Looks up Silk Touch in the world's enchantment registry; getOrThrow throws if it is
        // absent.
        Holder.Reference<Enchantment> silk = world.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.SILK_TOUCH);
        if (EnchantmentHelper.getItemEnchantmentLevel(silk, tool) > 0) return null;
        Item item = null;
        String configKey = "";
        // The first matching branch wins. Copper, iron and coal ores pay out at any tier, and
        // later groups need tiers 2, 3 and 4. For example, a tier-1 pick on diamond ore leaves
        // item null and returns null.
        if (state.is(BlockTags.COPPER_ORES) || state.is(BlockTags.IRON_ORES) || state.is(Blocks.COAL_ORE) || state.is(Blocks.DEEPSLATE_COAL_ORE)) {
            item = ModItems.INFUSED_CRYSTAL; configKey = "infused";
        } else if (tier >= 2 && (state.is(BlockTags.GOLD_ORES) || state.is(Blocks.DIAMOND_ORE) || state.is(Blocks.DEEPSLATE_DIAMOND_ORE))) {
            item = EnergeticDiamondItems.ENERGETIC_ORB; configKey = "energetic";
        } else if (tier >= 3 && state.is(Blocks.ANCIENT_DEBRIS)) {
            item = EmblazonedNetheriteItems.SHARD; configKey = "emblazoned";
        } else if (tier >= 4 && state.is(EndContent.ORE)) {
            item = EndContent.CRYSTAL; configKey = "enderic";
        }
        // Returns null if the bonus item's content is disabled. The chance comes from the config
        // key pickaxe_bonus.<group>_chance, for example pickaxe_bonus.energetic_chance.
        return item == null || !GameplayConfig.content(item) ? null
                : new Reward(item, GameplayConfig.decimal("pickaxe_bonus." + configKey + "_chance", 0.05, 0.0, 1.0));
    }

    public static void drop(ServerLevel world, BlockPos pos, Reward reward) {
        // nextDouble returns values in [0, 1), so a chance of 0 never drops and 1.0 always drops.
        // A null reward does nothing.
        if (reward != null && world.getRandom().nextDouble() < reward.chance())
            Block.popResource(world, pos, new ItemStack(reward.item()));
    }

    /**
     * Bonus item paired with its drop probability.
     */
    public record Reward(Item item, double chance) {}
}
