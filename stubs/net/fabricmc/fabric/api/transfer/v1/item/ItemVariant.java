// Stand-in for Fabric's ItemVariant: an item with its components and no count, compared by both.
package net.fabricmc.fabric.api.transfer.v1.item;

import net.fabricmc.fabric.api.transfer.v1.storage.TransferVariant;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ItemVariant implements TransferVariant<Item> {
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemVariant> PACKET_CODEC = StreamCodec.of(
            (buffer, variant) -> ItemStack.OPTIONAL_STREAM_CODEC.encode(buffer, variant.toStack()),
            buffer -> of(ItemStack.OPTIONAL_STREAM_CODEC.decode(buffer)));

    /** A one-item copy; the empty stack for the blank variant. */
    private final ItemStack template;

    private ItemVariant(ItemStack template) {
        this.template = template;
    }

    public static ItemVariant blank() {
        return new ItemVariant(ItemStack.EMPTY);
    }

    public static ItemVariant of(ItemStack stack) {
        return stack.isEmpty() ? blank() : new ItemVariant(stack.copyWithCount(1));
    }

    @Override
    public boolean isBlank() {
        return template.isEmpty();
    }

    public Item getItem() {
        return template.getItem();
    }

    public boolean isOf(Item item) {
        // For the blank variant this gives false for every item, even Items.AIR; in Fabric a blank
        // ItemVariant holds air, so isOf(Items.AIR) is true.
        return !isBlank() && template.getItem() == item;
    }

    /** Same item and same components as the stack. */
    public boolean matches(ItemStack stack) {
        return isBlank() ? stack.isEmpty() : ItemStack.isSameItemSameComponents(template, stack);
    }

    public ItemStack toStack() {
        return toStack(1);
    }

    public ItemStack toStack(int count) {
        return isBlank() ? ItemStack.EMPTY : template.copyWithCount(count);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemVariant variant && (isBlank() ? variant.isBlank() : variant.matches(template));
    }

    @Override
    public int hashCode() {
        return isBlank() ? 0 : template.getItem().hashCode();
    }

    @Override
    public String toString() {
        return isBlank() ? "ItemVariant{blank}" : "ItemVariant{" + template.getItem() + "}";
    }
}
