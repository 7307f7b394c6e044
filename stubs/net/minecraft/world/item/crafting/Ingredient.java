// Stand-in for Minecraft's Ingredient: a set of items (listed or by tag) a recipe slot accepts.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
    /**
     * Reads and writes only a single item id or a "#"-prefixed tag, and write keeps just the first
     * item of a multi-item ingredient; Minecraft's codec also takes a list of items.
     */
    public static final Codec<Ingredient> CODEC = Codec.STRING.comapFlatMap(Ingredient::parse, Ingredient::write);

    private final List<Holder<Item>> items;
    private final TagKey<Item> tag;

    private Ingredient(List<Holder<Item>> items, TagKey<Item> tag) {
        this.items = items;
        this.tag = tag;
    }

    public static Ingredient of(ItemLike... items) {
        return new Ingredient(Arrays.stream(items).map(item -> (Holder<Item>) item.asItem().builtInRegistryHolder()).toList(), null);
    }

    public static Ingredient of(TagKey<Item> tag) {
        return new Ingredient(List.of(), tag);
    }

    private static DataResult<Ingredient> parse(String text) {
        if (text.startsWith("#")) {
            return DataResult.success(of(TagKey.create(Registries.ITEM, Identifier.parse(text.substring(1)))));
        }
        Identifier id = Identifier.tryParse(text);
        if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) return DataResult.error(() -> "Unknown item: " + text);
        return DataResult.success(of(BuiltInRegistries.ITEM.getValue(id)));
    }

    private static String write(Ingredient ingredient) {
        if (ingredient.tag != null) return "#" + ingredient.tag.location();
        return BuiltInRegistries.ITEM.getKey(ingredient.items.getFirst().value()).toString();
    }

    public Stream<Holder<Item>> items() {
        if (tag == null) return items.stream();
        return BuiltInRegistries.ITEM.stream().map(item -> (Holder<Item>) item.builtInRegistryHolder())
            .filter(holder -> holder.is(tag));
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack.isEmpty()) return false;
        return tag != null ? stack.is(tag) : items.stream().anyMatch(holder -> stack.is(holder));
    }

    public boolean isEmpty() {
        return tag == null && items.isEmpty();
    }

    public SlotDisplay display() {
        if (tag != null) return new SlotDisplay.TagSlotDisplay(tag);
        if (items.size() == 1) return new SlotDisplay.ItemSlotDisplay(items.getFirst());
        return new SlotDisplay.Composite(items.stream().map(holder -> (SlotDisplay) new SlotDisplay.ItemSlotDisplay(holder)).toList());
    }
}
