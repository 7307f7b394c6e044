/*
 * Decides when two blocks count as the same kind: every block in the fuzzy_stone tag counts as
 * one, and deepslate ores pair with their plain forms.
 */
package dev.ixravo;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Centralized ore/block equivalence rules. */
public final class FuzzyBlocks {
    public static final TagKey<Block> STONE = TagKey.create(Registries.BLOCK, IxraVo.id("fuzzy_stone"));
    private FuzzyBlocks() {}
    /**
     * True only for block items whose block's default state carries the tag; any other item gives
     * false.
     */
    public static boolean stone(ItemStack stack) { return stack.getItem() instanceof BlockItem b && b.getBlock().defaultBlockState().is(STONE); }
    public static boolean same(BlockState a, BlockState b) {
        // && binds tighter than ||, so this reads as the same block, or both blocks in the stone
        // tag.
        if (a.is(b.getBlock()) || a.is(STONE) && b.is(STONE)) return true;
        Identifier x = BuiltInRegistries.BLOCK.getKey(a.getBlock()), y = BuiltInRegistries.BLOCK.getKey(b.getBlock());
        // Otherwise both must share a namespace, end in _ore, and match after dropping a leading
        // deepslate_, e.g. minecraft:deepslate_iron_ore and minecraft:iron_ore both reduce to
        // iron_ore.
        return x.getNamespace().equals(y.getNamespace()) && ore(x.getPath()).equals(ore(y.getPath())) && x.getPath().endsWith("_ore") && y.getPath().endsWith("_ore");
    }
    private static String ore(String id) { return id.startsWith("deepslate_") ? id.substring("deepslate_".length()) : id; }
}
