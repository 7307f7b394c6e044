// Stand-in for Minecraft's CopyComponentsFunction: copies the named components of the broken block entity onto the dropped stack.
package net.minecraft.world.level.storage.loot.functions;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public record CopyComponentsFunction(List<DataComponentType<?>> include) {
    // {"function": "minecraft:copy_components", "source": "block_entity", "include": [<component ids>]}: the one function kind there is.
    public static final Codec<CopyComponentsFunction> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        Codec.STRING.validate(id -> id.equals("minecraft:copy_components") ? DataResult.success(id) : DataResult.error(() -> "Unknown loot function " + id))
            .fieldOf("function").forGetter(function -> "minecraft:copy_components"),
        Codec.STRING.validate(source -> source.equals("block_entity") ? DataResult.success(source) : DataResult.error(() -> "Unknown component source " + source))
            .fieldOf("source").forGetter(function -> "block_entity"),
        BuiltInRegistries.DATA_COMPONENT_TYPE.byNameCodec().listOf().fieldOf("include").forGetter(CopyComponentsFunction::include)
    ).apply(instance, (function, source, include) -> new CopyComponentsFunction(include)));

    /**
     * Only "include" counts in this stub; Minecraft's function also takes an "exclude" list, and
     * with no include it copies every component.
     */
    public ItemStack apply(ItemStack stack, LootContext context) {
        BlockEntity blockEntity = context.getOptionalParameter(LootContextParams.BLOCK_ENTITY);
        if (blockEntity == null) return stack;
        DataComponentMap components = blockEntity.collectComponents();
        for (DataComponentType<?> type : include) copy(type, components, stack);
        return stack;
    }

    private static <T> void copy(DataComponentType<T> type, DataComponentMap from, ItemStack to) {
        T value = from.get(type);
        if (value != null) to.set(type, value);
    }
}
