/*
 * Publishes the server's recipe previews to each client as a clientbound payload of recipe
 * displays. On every data pack sync, if the recipe library feature is on, sendRecipes builds one
 * list from three sources: grinding previews, brewing recipes redrawn as shapeless displays, and
 * the display of every other recipe that is enabled. It sends one reset packet and then the list
 * in slices. transmutePreviews is also used by RecipeTransferPayload, so the displays a client
 * receives can be compared for equality when the client sends one back.
 */
package dev.ixravo;

import dev.ixravo.block.GrindingRecipes;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.component.predicates.PotionsPredicate;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.crafting.BrewingRecipe;
import net.minecraft.world.item.crafting.PotionIngredient;
import net.minecraft.world.item.crafting.TransmuteRecipe;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapelessCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;

public record RecipePreviewPayload(boolean reset, List<RecipeDisplay> recipes) implements CustomPacketPayload {
    /**
     * The list codec below is bounded by this size, so sendRecipes slices the previews into chunks
     * of at most this many displays.
     */
    private static final int BATCH_SIZE = 64;
    public static final Type<RecipePreviewPayload> TYPE = new Type<>(IxraVo.id("recipe_previews"));
    private static final StreamCodec<RegistryFriendlyByteBuf, RecipePreviewPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, RecipePreviewPayload::reset,
            RecipeDisplay.STREAM_CODEC.apply(ByteBufCodecs.list(BATCH_SIZE)), RecipePreviewPayload::recipes,
            RecipePreviewPayload::new);

    @Override
    public Type<RecipePreviewPayload> type() {
        return TYPE;
    }

    public static void register() {
        PayloadTypeRegistry.clientboundPlay().register(TYPE, CODEC);
        // This event fires when a player joins and again on data pack reloads, so the client's
        // list is rebuilt after each reload.
        ServerLifecycleEvents.SYNC_DATA_PACK_CONTENTS.register((player, joined) -> {
            if (GameplayConfig.feature("recipe_library")) sendRecipes(player);
        });
    }

    private static void sendRecipes(ServerPlayer player) {
        // A client without a receiver for this payload type gets nothing, not even the reset.
        if (!ServerPlayNetworking.canSend(player, TYPE)) return;
        var level = player.level();
        // Grinding previews go first, so they keep their order at the front of the list.
        var previews = new ArrayList<RecipeDisplay>(GrindingRecipes.previews());
        for (var holder : level.getServer().getRecipeManager().getRecipes()) {
            // Brewing is drawn as a two-slot shapeless recipe: base potion and reagent, the
            // output, and a brewing stand as station. It is not passed through the feature filter.
            if (holder.value() instanceof BrewingRecipe brewing) {
                previews.add(new ShapelessCraftingRecipeDisplay(List.of(
                        potionInput(brewing.getInput()), potionInput(brewing.getReagent())),
                        new SlotDisplay.ItemStackSlotDisplay(brewing.getOutput()),
                        new SlotDisplay.ItemSlotDisplay(Items.BREWING_STAND.builtInRegistryHolder())));
                continue;
            }
            var recipe = holder.value();
            // Transmute recipes use the widened displays, so a display echoed back by the client
            // matches what RecipeTransferPayload recomputes on the server.
            var displays = recipe instanceof TransmuteRecipe transmute ? transmutePreviews(transmute) : recipe.display();
            displays.stream().filter(display -> display.isEnabled(level.enabledFeatures())).forEach(previews::add);
        }
        // A reset packet first, then the previews in batches
        ServerPlayNetworking.send(player, new RecipePreviewPayload(true, List.of()));
        for (int start = 0; start < previews.size(); start += BATCH_SIZE)
            ServerPlayNetworking.send(player, new RecipePreviewPayload(false,
                    previews.subList(start, Math.min(start + BATCH_SIZE, previews.size()))));
    }

    // Widens shapeless transmute displays so they list every ingredient slot they use
    static List<RecipeDisplay> transmutePreviews(TransmuteRecipe recipe) {
        var displays = recipe.display();
        var placement = recipe.placementInfo();
        var slots = placement.slotsToIngredientIndex();
        // With two or fewer ingredient slots, or no displays at all, there is nothing to widen.
        if (slots.size() <= 2 || displays.isEmpty()) return displays;
        // The first display gets this many slots, and each later one gets one more. With 4 slots
        // and 3 displays, count runs 2, 3, 4, so the last display lists all 4 slots.
        int count = slots.size() - displays.size() + 1;
        var previews = new ArrayList<RecipeDisplay>(displays.size());
        for (var display : displays) {
            // Only shapeless displays are rebuilt, and only when they show fewer ingredients than
            // count.
            if (display instanceof ShapelessCraftingRecipeDisplay shapeless && count > shapeless.ingredients().size()) {
                var ingredients = new ArrayList<SlotDisplay>(count);
                // Slots are taken in placement order, mapping each slot through
                // slotsToIngredientIndex to its ingredient's display.
                for (int slot = 0; slot < count; slot++) ingredients.add(placement.ingredients().get(slots.getInt(slot)).display());
                display = new ShapelessCraftingRecipeDisplay(ingredients, shapeless.result(), shapeless.craftingStation());
            }
            previews.add(display);
            // count grows for every display, including ones left unchanged, so the slot target
            // keeps tracking the display's position.
            count++;
        }
        return previews;
    }

    /**
     * If the ingredient restricts potions, this returns one composite slot with a stack for each
     * item paired with each allowed potion, grouped by item. Otherwise it falls back to the
     * ingredient's plain display.
     */
    private static SlotDisplay potionInput(PotionIngredient ingredient) {
        return ingredient.potions().flatMap(PotionsPredicate::potions).map(potions -> (SlotDisplay) new SlotDisplay.Composite(
                ingredient.ingredient().items().flatMap(item -> potions.stream()
                        .map(potion -> new SlotDisplay.ItemStackSlotDisplay(ItemStackTemplate.fromNonEmptyStack(PotionContents.createItemStack(item.value(), potion)))))
                        .toList())).orElseGet(() -> ingredient.ingredient().display());
    }
}
