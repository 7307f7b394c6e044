// Stand-in for Minecraft's RecipeSerializer: the map codec and stream codec of a recipe class; vanilla ones under minecraft: ids.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public record RecipeSerializer<T extends Recipe<?>>(MapCodec<T> codec, StreamCodec<RegistryFriendlyByteBuf, T> streamCodec) {
    public static final RecipeSerializer<ShapedRecipe> SHAPED_RECIPE = register("crafting_shaped", ShapedRecipe.MAP_CODEC);
    public static final RecipeSerializer<ShapelessRecipe> SHAPELESS_RECIPE = register("crafting_shapeless", ShapelessRecipe.MAP_CODEC);
    public static final RecipeSerializer<TransmuteRecipe> TRANSMUTE = register("crafting_transmute", TransmuteRecipe.MAP_CODEC);
    public static final RecipeSerializer<SmeltingRecipe> SMELTING_RECIPE = register("smelting", SmeltingRecipe.MAP_CODEC);
    /**
     * Minecraft has no brewing recipe serializer.
     */
    public static final RecipeSerializer<BrewingRecipe.Simple> BREWING = register("brewing", BrewingRecipe.Simple.MAP_CODEC);

    /**
     * Recipes travel as JSON strings in this stub, unlike Minecraft, whose recipe stream codecs
     * write binary fields.
     */
    static <T> StreamCodec<RegistryFriendlyByteBuf, T> viaJson(MapCodec<T> codec) {
        return StreamCodec.of(
            (buf, value) -> buf.writeUtf(codec.codec().encodeStart(JsonOps.INSTANCE, value).getOrThrow().toString(), Integer.MAX_VALUE),
            buf -> codec.codec().parse(JsonOps.INSTANCE, JsonParser.parseString(buf.readUtf(Integer.MAX_VALUE))).getOrThrow());
    }

    private static <T extends Recipe<?>> RecipeSerializer<T> register(String name, MapCodec<T> codec) {
        return Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, Identifier.withDefaultNamespace(name),
            new RecipeSerializer<>(codec, viaJson(codec)));
    }
}
