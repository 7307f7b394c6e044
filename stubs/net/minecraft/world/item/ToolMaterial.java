// Stand-in for Minecraft's ToolMaterial: durability, speed and damage of a tool tier, and the tool properties it gives.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.level.block.Block;

public record ToolMaterial(TagKey<Block> incorrectBlocksForDrops, int durability, float speed, float attackDamageBonus,
                           int enchantmentValue, TagKey<Item> repairItems) {
    public static final ToolMaterial WOOD = new ToolMaterial(incorrect("wooden"), 59, 2.0F, 0.0F, 15, repairs("wooden"));
    public static final ToolMaterial STONE = new ToolMaterial(incorrect("stone"), 131, 4.0F, 1.0F, 5, repairs("stone"));
    public static final ToolMaterial IRON = new ToolMaterial(incorrect("iron"), 250, 6.0F, 2.0F, 14, repairs("iron"));
    public static final ToolMaterial DIAMOND = new ToolMaterial(incorrect("diamond"), 1561, 8.0F, 3.0F, 10, repairs("diamond"));
    public static final ToolMaterial NETHERITE = new ToolMaterial(incorrect("netherite"), 2031, 9.0F, 4.0F, 15, repairs("netherite"));

    private static TagKey<Block> incorrect(String tier) {
        return TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("incorrect_for_" + tier + "_tool"));
    }

    private static TagKey<Item> repairs(String tier) {
        return TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace(tier + "_tool_materials"));
    }

    Item.Properties applyToolProperties(Item.Properties properties, TagKey<Block> mineable, float attackDamage,
                                        float attackSpeed, float disableBlockingSeconds) {
        // attackDamage, attackSpeed and disableBlockingSeconds are ignored here; the game's method
        // also adds attack attribute modifiers and a weapon component from them.
        return properties.durability(durability).repairable(repairItems).enchantable(enchantmentValue)
            .component(DataComponents.TOOL, new Tool(List.of(Tool.Rule.deniesDrops(incorrectBlocksForDrops),
                Tool.Rule.minesAndDrops(mineable, speed)), 1.0F, 1, true));
    }

    Item.Properties applySwordProperties(Item.Properties properties, float attackDamage, float attackSpeed) {
        // Empty rules here, unlike the game's sword tool, which mines cobwebs fast; its attack
        // arguments are ignored too.
        return properties.durability(durability).repairable(repairItems).enchantable(enchantmentValue)
            .component(DataComponents.TOOL, new Tool(List.of(), 1.0F, 2, false));
    }
}
