// Stand-in for Minecraft's LootItem: a pool entry that yields one item, passed through its functions.
package net.minecraft.world.level.storage.loot.entries;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.CopyComponentsFunction;

/**
 * This codec reads no weight, quality or conditions key for an entry, so these drop out silently,
 * unlike in Minecraft.
 */
public record LootItem(ItemLike item, List<CopyComponentsFunction> functions) {
    // {"type": "minecraft:item", "name": <item id>, "functions": [...]}: the one entry kind there is.
    public static final MapCodec<LootItem> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
        Codec.STRING.validate(type -> type.equals("minecraft:item") ? DataResult.success(type) : DataResult.error(() -> "Unknown entry type " + type))
            .fieldOf("type").forGetter(entry -> "minecraft:item"),
        BuiltInRegistries.ITEM.byNameCodec().fieldOf("name").forGetter(entry -> entry.item().asItem()),
        CopyComponentsFunction.CODEC.listOf().optionalFieldOf("functions", List.of()).forGetter(LootItem::functions)
    ).apply(instance, (type, item, functions) -> new LootItem(item, functions)));

    public static LootItem lootTableItem(ItemLike item) {
        return new LootItem(item, List.of());
    }

    public ItemStack create(LootContext context) {
        ItemStack stack = new ItemStack(item);
        for (CopyComponentsFunction function : functions) stack = function.apply(stack, context);
        return stack;
    }
}
