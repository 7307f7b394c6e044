// Stand-in for Minecraft's LootItem: a pool entry that yields one item.
package net.minecraft.world.level.storage.loot.entries;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public record LootItem(ItemLike item) {
    // {"type": "minecraft:item", "name": <item id>}: the one entry kind there is.
    public static final MapCodec<LootItem> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
        Codec.STRING.validate(type -> type.equals("minecraft:item") ? DataResult.success(type) : DataResult.error(() -> "Unknown entry type " + type))
            .fieldOf("type").forGetter(entry -> "minecraft:item"),
        BuiltInRegistries.ITEM.byNameCodec().fieldOf("name").forGetter(entry -> entry.item().asItem())
    ).apply(instance, (type, item) -> new LootItem(item)));

    public static LootItem lootTableItem(ItemLike item) {
        return new LootItem(item);
    }

    public ItemStack create() {
        return new ItemStack(item);
    }
}
