/*
 * Handles a client's request to check, and optionally place, a previewed recipe in the open
 * furnace-type or crafting menu, and answers each request with exactly one Status. The receiver
 * first finds the server recipe whose displays equal the requested display. It then tests
 * availability with StackedItemContents and asks missing to work out which grid slots cannot be
 * filled. On an energetic table at tier 4 or above, missing slots that stored patterns can produce
 * are also flagged. Those can be submitted for autocrafting before placement. Status echoes
 * requestId so the client can pair each reply with its request.
 */
package dev.ixravo;

import dev.ixravo.autocrafting.Autocrafting;
import dev.ixravo.autocrafting.CraftingNetworking;
import dev.ixravo.autocrafting.CraftingPlanner;
import dev.ixravo.block.EnergeticCraftingTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.inventory.AbstractCraftingMenu;
import net.minecraft.world.inventory.AbstractFurnaceMenu;
import net.minecraft.world.inventory.BlastFurnaceMenu;
import net.minecraft.world.inventory.SmokerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.TransmuteRecipe;
import net.minecraft.world.item.crafting.display.FurnaceRecipeDisplay;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapedCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapelessCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplayContext;

public record RecipeTransferPayload(int menuId, int requestId, RecipeDisplay display, boolean place, boolean max,
        boolean craftMissing) implements CustomPacketPayload {
    /**
     * Requests built with this constructor never ask for missing ingredients to be autocrafted.
     */
    public RecipeTransferPayload(int menuId, int requestId, RecipeDisplay display, boolean place, boolean max) {
        this(menuId, requestId, display, place, max, false);
    }
    public static final Type<RecipeTransferPayload> TYPE = new Type<>(IxraVo.id("recipe_transfer"));
    private static final StreamCodec<RegistryFriendlyByteBuf, RecipeTransferPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, RecipeTransferPayload::menuId, ByteBufCodecs.VAR_INT, RecipeTransferPayload::requestId,
            RecipeDisplay.STREAM_CODEC, RecipeTransferPayload::display, ByteBufCodecs.BOOL, RecipeTransferPayload::place,
            ByteBufCodecs.BOOL, RecipeTransferPayload::max, ByteBufCodecs.BOOL, RecipeTransferPayload::craftMissing,
            RecipeTransferPayload::new);

    /**
     * Bit i of missingMask marks grid slot i (0 to 8) as unfillable. missing holds one stack per
     * set bit, in slot order. craftableMask marks the missing slots that stored patterns can
     * produce.
     */
    public record Status(int requestId, boolean available, int missingMask, List<ItemStack> missing,
            int craftableMask) implements CustomPacketPayload {
        public static final Type<Status> TYPE = new Type<>(IxraVo.id("recipe_transfer_status"));
        private static final StreamCodec<RegistryFriendlyByteBuf, Status> CODEC = StreamCodec.of((buf, status) -> {
            buf.writeVarInt(status.requestId);
            buf.writeBoolean(status.available);
            buf.writeVarInt(status.missingMask);
            buf.writeVarInt(status.craftableMask);
            buf.writeVarInt(status.missing.size());
            for (var stack : status.missing) ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, stack);
        }, buf -> {
            int requestId = buf.readVarInt();
            boolean available = buf.readBoolean();
            int mask = buf.readVarInt();
            int craftable = buf.readVarInt();
            int count = buf.readVarInt();
            // A 3x3 grid has at most nine missing slots, so a larger or negative count is rejected
            // before any stack is read.
            if (count < 0 || count > 9) throw new IllegalArgumentException("Missing ingredient count");
            var missing = new ArrayList<ItemStack>();
            for (int i = 0; i < count; i++) missing.add(ItemStack.OPTIONAL_STREAM_CODEC.decode(buf));
            return new Status(requestId, available, mask, List.copyOf(missing), craftable);
        });

        /**
         * Used where autocrafting is not considered, so no slot is marked craftable.
         */
        public Status(int requestId, boolean available, int missingMask, List<ItemStack> missing) {
            this(requestId, available, missingMask, missing, 0);
        }

        @Override
        public Type<Status> type() { return TYPE; }
    }

    /**
     * Works out which grid slots of a shaped or shapeless display cannot be filled from the
     * player's inventory, the menu's grid and, on an energetic table, its linked storage. Each
     * supply unit may fill only one slot, so shared items are counted once.
     */
    private static Status missing(int requestId, boolean available, RecipeDisplay display,
            ServerPlayer player, AbstractCraftingMenu menu) {
        if (available) return new Status(requestId, true, 0, List.of());
        // Other display kinds produce no slots, which yields an unavailable status with an empty
        // mask.
        var slots = switch (display) {
            case ShapedCraftingRecipeDisplay shaped -> shaped.ingredients();
            case ShapelessCraftingRecipeDisplay shapeless -> shapeless.ingredients();
            default -> List.<SlotDisplay>of();
        };
        var context = SlotDisplayContext.fromLevel(player.level());
        var ingredients = slots.stream().map(slot -> slot.resolveForStacks(context)).toList();
        var inventory = new LinkedHashMap<ItemVariant, Integer>();
        // Each variant is capped at nine units across all sources, since nine slots can never need
        // more.
        for (var stack : player.getInventory().getNonEquipmentItems()) addSupply(inventory, stack, stack.getCount());
        for (var slot : menu.getInputGridSlots()) addSupply(inventory, slot.getItem(), slot.getItem().getCount());
        if (menu instanceof EnergeticCraftingTable.Menu table) {
            var source = table.craftingAccess();
            if (source != null) for (var entry : source.entries()) addSupply(inventory, entry.resource().toStack(), (int) Math.min(9L, entry.available()));
        }
        // Only variants that match some ingredient are expanded into single units. For example, 20
        // sticks are stored as 9 in the map and become nine separate supply entries.
        var supply = new ArrayList<ItemStack>();
        for (var entry : inventory.entrySet()) {
            var stack = entry.getKey().toStack();
            if (ingredients.stream().anyMatch(options -> matches(options, stack)))
                for (int i = 0; i < Math.min(9, entry.getValue()); i++) supply.add(stack);
        }
        // matches[j] holds the ingredient index that currently claims supply unit j, or -1 if the
        // unit is free.
        var matches = new int[supply.size()];
        Arrays.fill(matches, -1);
        int mask = 0;
        var missing = new ArrayList<ItemStack>();
        for (int i = 0; i < ingredients.size() && i < 9; i++)
            if (!ingredients.get(i).isEmpty() && !match(i, ingredients, supply, matches, new boolean[supply.size()])) {
                mask |= 1 << i;
                // The first resolved option stands for the unfillable slot.
                missing.add(ingredients.get(i).getFirst().copyWithCount(1));
            }
        int craftable = 0;
        if (menu instanceof EnergeticCraftingTable.Menu table && table.tier() >= 4
                && GameplayConfig.feature("autocrafting")) {
            var source = table.craftingAccess();
            if (source != null) {
                var patterns = Autocrafting.patterns(source, source.world());
                // missingSlot advances once per set mask bit, keeping it aligned with the entries
                // of missing.
                int missingSlot = 0;
                for (int i = 0; i < ingredients.size() && i < 9; i++) {
                    if ((mask & 1 << i) == 0) continue;
                    for (var option : ingredients.get(i)) {
                        var resource = ItemVariant.of(option);
                        if (patterns.stream().anyMatch(pattern -> pattern.outputs().stream()
                                .anyMatch(output -> !output.isEmpty() && ItemVariant.of(output).equals(resource)))
                                && CraftingPlanner.plan(source.world(), source, patterns, resource, 1).ready()) {
                            craftable |= 1 << i;
                            // The representative stack is swapped for the option that can actually
                            // be autocrafted. The slot's index in missing is unchanged.
                            missing.set(missingSlot, option.copyWithCount(1));
                            break;
                        }
                    }
                    missingSlot++;
                }
            }
        }
        return new Status(requestId, false, mask, List.copyOf(missing), craftable);
    }

    private static void addSupply(Map<ItemVariant, Integer> supply, ItemStack stack, int amount) {
        // Empty stacks and stacks the inventory marks unusable for crafting add nothing. Merged
        // totals are capped at nine.
        if (!stack.isEmpty() && Inventory.isUsableForCrafting(stack))
            supply.merge(ItemVariant.of(stack), Math.min(9, amount), (a, b) -> Math.min(9, a + b));
    }

    private static boolean matches(List<ItemStack> options, ItemStack supply) {
        // Only the item and its potion contents are compared. Other components are ignored.
        return options.stream().anyMatch(option -> option.is(supply.getItem())
                && Objects.equals(option.get(DataComponents.POTION_CONTENTS), supply.get(DataComponents.POTION_CONTENTS)));
    }

    // Augmenting-path matching of an ingredient to a supply stack, reassigning earlier matches if needed
    private static boolean match(int ingredient, List<List<ItemStack>> options, List<ItemStack> supply,
            int[] matches, boolean[] seen) {
        // seen keeps one search from trying the same supply unit twice, which bounds the
        // recursion.
        for (int i = 0; i < supply.size(); i++) if (!seen[i] && matches(options.get(ingredient), supply.get(i))) {
            seen[i] = true;
            // A free unit is taken directly. A claimed one is taken only if its current ingredient
            // can be moved to another unit.
            if (matches[i] < 0 || match(matches[i], options, supply, matches, seen)) {
                matches[i] = ingredient;
                return true;
            }
        }
        return false;
    }

    /**
     * Shaped displays must fit the grid's width and height. Shapeless displays only need their
     * ingredient count to be at most the grid's area.
     */
    private static boolean fits(RecipeDisplay display, AbstractCraftingMenu menu) {
        return switch (display) {
            case ShapedCraftingRecipeDisplay shaped -> shaped.width() <= menu.getGridWidth()
                    && shaped.height() <= menu.getGridHeight();
            case ShapelessCraftingRecipeDisplay shapeless -> shapeless.ingredients().size() <= menu.getGridWidth() * menu.getGridHeight();
            default -> false;
        };
    }

    @Override
    public Type<RecipeTransferPayload> type() {
        return TYPE;
    }

    static void register() {
        PayloadTypeRegistry.serverboundPlay().register(TYPE, CODEC);
        PayloadTypeRegistry.clientboundPlay().register(Status.TYPE, Status.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(TYPE, (message, context) -> {
            var player = context.player();
            // Furnace-type menus are handled here and always return after sending one Status.
            if (player.containerMenu instanceof AbstractFurnaceMenu furnace) {
                if (!player.isSpectator() && GameplayConfig.feature("recipe_library")
                        && furnace.containerId == message.menuId && furnace.stillValid(player)
                        && furnace.getCarried().isEmpty() && message.display instanceof FurnaceRecipeDisplay display) {
                    // The station is the item matching the open menu's class, so a smoker display
                    // is refused in a plain furnace.
                    var station = furnace instanceof BlastFurnaceMenu ? Items.BLAST_FURNACE
                            : furnace instanceof SmokerMenu ? Items.SMOKER : Items.FURNACE;
                    var displayContext = SlotDisplayContext.fromLevel(player.level());
                    if (display.craftingStation().resolveForFirstStack(displayContext).is(station)) {
                        for (var holder : player.level().getServer().getRecipeManager().getRecipes())
                            if (holder.value() instanceof AbstractCookingRecipe recipe
                                    && recipe.display().contains(display)) {
                                var inventory = new StackedItemContents();
                                player.getInventory().fillStackedContents(inventory);
                                furnace.fillCraftSlotsStackedContents(inventory);
                                // The furnace's own slots count as supply alongside the inventory.
                                boolean available = inventory.canCraft(recipe, null);
                                var missing = available ? List.<ItemStack>of()
                                        : List.of(display.ingredient().resolveForFirstStack(displayContext));
                                if (available && message.place) {
                                    furnace.handlePlacement(message.max, false, holder, player.level(), player.getInventory());
                                    furnace.broadcastChanges();
                                }
                                // On failure, bit 0 marks the single input slot, with the
                                // ingredient's first resolved stack as the missing item.
                                ServerPlayNetworking.send(player, new Status(message.requestId,
                                        available, available ? 0 : 1, missing));
                                return;
                            }
                    }
                }
                // Reached when a precondition fails, the station differs, or no cooking recipe has
                // this display.
                ServerPlayNetworking.send(player, new Status(message.requestId, false, 0, List.of()));
                return;
            }
            boolean available = false;
            Status status = null;
            // Requests for a menu other than the open, valid one, or made while holding an item,
            // fall through to the unavailable reply at the end.
            if (!player.isSpectator() && GameplayConfig.feature("recipe_library") && player.containerMenu instanceof AbstractCraftingMenu menu
                    && menu.containerId == message.menuId && menu.stillValid(player) && menu.getCarried().isEmpty()) {
                for (var holder : player.level().getServer().getRecipeManager().getRecipes()) {
                    if (holder.value() instanceof CraftingRecipe recipe && !recipe.placementInfo().isImpossibleToPlace()) {
                        // This mirrors the widening done for previews, so a widened display sent
                        // by the client is found here.
                        var displays = recipe instanceof TransmuteRecipe transmute
                                ? RecipePreviewPayload.transmutePreviews(transmute) : recipe.display();
                    if (displays.contains(message.display)) {
                        var inventory = new StackedItemContents();
                        player.getInventory().fillStackedContents(inventory);
                        menu.fillCraftSlotsStackedContents(inventory);
                        // On an energetic table, storage is refreshed and counted as supply before
                        // canCraft runs.
                        if (menu instanceof EnergeticCraftingTable.Menu table) {
                            table.refreshStorage();
                            table.accountStorage(inventory);
                        }
                        // A recipe counts as available only if it also fits the grid, so a 3x3
                        // shaped recipe in a 2x2 grid is reported unavailable.
                        available = fits(message.display, menu) && inventory.canCraft(recipe, null);
                        // The status is built before any autocrafting or placement, so it
                        // describes the state at the time of the request.
                        status = missing(message.requestId, available, message.display, player, menu);
                        if (message.craftMissing && menu instanceof EnergeticCraftingTable.Menu table
                                && table.tier() >= 4 && GameplayConfig.feature("autocrafting")) {
                            var source = table.craftingAccess();
                            if (source != null) {
                                // Craftable slots are merged per item. Two missing stick slots
                                // that are both craftable become one request for 2 sticks.
                                var targets = new LinkedHashMap<ItemVariant, Integer>();
                                int missingIndex = 0;
                                for (int slot = 0; slot < 9; slot++) {
                                    if ((status.missingMask() & 1 << slot) == 0) continue;
                                    var stack = status.missing().get(missingIndex++);
                                    if ((status.craftableMask() & 1 << slot) != 0) targets.merge(ItemVariant.of(stack), 1, Integer::sum);
                                }
                                for (var target : targets.entrySet())
                                    table.craftingMessage = Autocrafting.submit(player, source.world(), source.origin(),
                                            source, target.getKey(), target.getValue());
                                CraftingNetworking.sync(player, table);
                            }
                        }
                        if (available && message.place) {
                            menu.handlePlacement(message.max, false, holder, player.level(), player.getInventory());
                            menu.broadcastChanges();
                        }
                        // Only the first recipe whose displays include the requested one is used.
                        break;
                    }
                    }
                }
            }
            // If no recipe matched or the crafting preconditions failed, the client still gets an
            // unavailable reply for its requestId.
            ServerPlayNetworking.send(player,
                    status == null ? new Status(message.requestId, false, 0, List.of()) : status);
        });
    }
}
