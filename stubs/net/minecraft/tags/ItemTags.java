// Stand-in for Minecraft's ItemTags: tag keys under the minecraft namespace.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class ItemTags {
    public static final TagKey<Item> AXES = TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace("axes"));
    public static final TagKey<Item> FISHING_ENCHANTABLE = TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace("fishing_enchantable"));
    public static final TagKey<Item> SWORDS = TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace("swords"));

    private ItemTags() {}
}
