// Stand-in for Minecraft's SlotDisplay: what a recipe slot shows, resolvable to stacks.
package net.minecraft.world.item.crafting.display;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;

public interface SlotDisplay {
    StreamCodec<RegistryFriendlyByteBuf, SlotDisplay> STREAM_CODEC = StreamCodec.of(SlotDisplay::write, SlotDisplay::read);

    List<ItemStack> resolveForStacks(ContextMap context);

    default ItemStack resolveForFirstStack(ContextMap context) {
        List<ItemStack> stacks = resolveForStacks(context);
        return stacks.isEmpty() ? ItemStack.EMPTY : stacks.getFirst();
    }

    /**
     * Each known kind gets a fixed number, and any other kind is written as 0 and read back as
     * Empty; Minecraft dispatches on the registered display type and keeps every kind.
     */
    private static void write(RegistryFriendlyByteBuf buf, SlotDisplay display) {
        switch (display) {
            case ItemSlotDisplay item -> {
                buf.writeVarInt(1);
                buf.writeUtf(BuiltInRegistries.ITEM.getKey(item.item().value()).toString());
            }
            case ItemStackSlotDisplay stack -> {
                buf.writeVarInt(2);
                ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, stack.stack().create());
            }
            case Composite composite -> {
                buf.writeVarInt(3);
                buf.writeVarInt(composite.contents().size());
                for (SlotDisplay each : composite.contents()) write(buf, each);
            }
            case TagSlotDisplay tag -> {
                buf.writeVarInt(4);
                buf.writeUtf(tag.tag().location().toString());
            }
            default -> buf.writeVarInt(0);
        }
    }

    private static SlotDisplay read(RegistryFriendlyByteBuf buf) {
        return switch (buf.readVarInt()) {
            case 1 -> new ItemSlotDisplay(BuiltInRegistries.ITEM.getValue(Identifier.parse(buf.readUtf())).builtInRegistryHolder());
            case 2 -> {
                ItemStack stack = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
                yield stack.isEmpty() ? Empty.INSTANCE : new ItemStackSlotDisplay(ItemStackTemplate.fromNonEmptyStack(stack));
            }
            case 3 -> {
                int size = buf.readVarInt();
                List<SlotDisplay> contents = new ArrayList<>(size);
                for (int i = 0; i < size; i++) contents.add(read(buf));
                yield new Composite(contents);
            }
            case 4 -> new TagSlotDisplay(TagKey.create(net.minecraft.core.registries.Registries.ITEM, Identifier.parse(buf.readUtf())));
            default -> Empty.INSTANCE;
        };
    }

    final class Empty implements SlotDisplay {
        public static final Empty INSTANCE = new Empty();

        private Empty() {
        }

        @Override
        public List<ItemStack> resolveForStacks(ContextMap context) {
            return List.of();
        }
    }

    record ItemSlotDisplay(Holder<Item> item) implements SlotDisplay {
        public ItemSlotDisplay(Item item) {
            this(item.builtInRegistryHolder());
        }

        @Override
        public List<ItemStack> resolveForStacks(ContextMap context) {
            return List.of(new ItemStack(item));
        }
    }

    record ItemStackSlotDisplay(ItemStackTemplate stack) implements SlotDisplay {
        @Override
        public List<ItemStack> resolveForStacks(ContextMap context) {
            return List.of(stack.create());
        }
    }

    record TagSlotDisplay(TagKey<Item> tag) implements SlotDisplay {
        @Override
        public List<ItemStack> resolveForStacks(ContextMap context) {
            // The tag is resolved against the built-in item registry and the context is ignored;
            // Minecraft looks the tag up through the registries held in the context.
            return BuiltInRegistries.ITEM.stream().filter(item -> item.builtInRegistryHolder().is(tag)).map(ItemStack::new).toList();
        }
    }

    record Composite(List<? extends SlotDisplay> contents) implements SlotDisplay {
        @Override
        public List<ItemStack> resolveForStacks(ContextMap context) {
            return contents.stream().flatMap(each -> each.resolveForStacks(context).stream()).toList();
        }
    }
}
