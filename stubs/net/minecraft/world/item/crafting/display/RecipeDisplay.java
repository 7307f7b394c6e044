// Stand-in for Minecraft's RecipeDisplay: how a recipe is shown (slots, result, crafting station).
package net.minecraft.world.item.crafting.display;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.flag.FeatureFlagSet;

public interface RecipeDisplay {
    StreamCodec<RegistryFriendlyByteBuf, RecipeDisplay> STREAM_CODEC = StreamCodec.of(RecipeDisplay::write, RecipeDisplay::read);

    SlotDisplay result();

    SlotDisplay craftingStation();

    default boolean isEnabled(FeatureFlagSet features) {
        return true;
    }

    private static void writeList(RegistryFriendlyByteBuf buf, List<SlotDisplay> slots) {
        buf.writeVarInt(slots.size());
        for (SlotDisplay slot : slots) SlotDisplay.STREAM_CODEC.encode(buf, slot);
    }

    private static List<SlotDisplay> readList(RegistryFriendlyByteBuf buf) {
        int size = buf.readVarInt();
        List<SlotDisplay> slots = new ArrayList<>(size);
        for (int i = 0; i < size; i++) slots.add(SlotDisplay.STREAM_CODEC.decode(buf));
        return slots;
    }

    /**
     * This stub tags each display with a fixed number from 0 to 4, and on reading, any number
     * above 3 decodes as smithing; Minecraft dispatches on the display's registered type and fails
     * on an unknown one.
     */
    private static void write(RegistryFriendlyByteBuf buf, RecipeDisplay display) {
        switch (display) {
            case ShapedCraftingRecipeDisplay shaped -> {
                buf.writeVarInt(0);
                buf.writeVarInt(shaped.width());
                buf.writeVarInt(shaped.height());
                writeList(buf, shaped.ingredients());
            }
            case ShapelessCraftingRecipeDisplay shapeless -> {
                buf.writeVarInt(1);
                writeList(buf, shapeless.ingredients());
            }
            case FurnaceRecipeDisplay furnace -> {
                buf.writeVarInt(2);
                writeList(buf, List.of(furnace.ingredient(), furnace.fuel()));
                buf.writeVarInt(furnace.duration());
                buf.writeFloat(furnace.experience());
            }
            case StonecutterRecipeDisplay cutter -> {
                buf.writeVarInt(3);
                writeList(buf, List.of(cutter.input()));
            }
            case SmithingRecipeDisplay smithing -> {
                buf.writeVarInt(4);
                writeList(buf, List.of(smithing.template(), smithing.base(), smithing.addition()));
            }
            default -> throw new IllegalArgumentException("Unknown recipe display " + display);
        }
        SlotDisplay.STREAM_CODEC.encode(buf, display.result());
        SlotDisplay.STREAM_CODEC.encode(buf, display.craftingStation());
    }

    private static RecipeDisplay read(RegistryFriendlyByteBuf buf) {
        int kind = buf.readVarInt();
        int width = kind == 0 ? buf.readVarInt() : 0;
        int height = kind == 0 ? buf.readVarInt() : 0;
        List<SlotDisplay> slots = readList(buf);
        int duration = kind == 2 ? buf.readVarInt() : 0;
        float experience = kind == 2 ? buf.readFloat() : 0.0F;
        SlotDisplay result = SlotDisplay.STREAM_CODEC.decode(buf);
        SlotDisplay station = SlotDisplay.STREAM_CODEC.decode(buf);
        return switch (kind) {
            case 0 -> new ShapedCraftingRecipeDisplay(width, height, slots, result, station);
            case 1 -> new ShapelessCraftingRecipeDisplay(slots, result, station);
            case 2 -> new FurnaceRecipeDisplay(slots.get(0), slots.get(1), result, station, duration, experience);
            case 3 -> new StonecutterRecipeDisplay(slots.get(0), result, station);
            default -> new SmithingRecipeDisplay(slots.get(0), slots.get(1), slots.get(2), result, station);
        };
    }
}
