/*
 * Keeps one recipe-book menu's selected recipe and its server-reported status. inspect selects a
 * recipe and sends an immediate availability query, tick repeats it every 20 ticks while this menu
 * is open, and receive keeps only the reply to the latest query. fill and craftMissing send action
 * requests, and fits and station decide whether the menu can take a recipe at all.
 */
package dev.ixravo;

import java.util.Objects;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.inventory.AbstractCraftingMenu;
import net.minecraft.world.inventory.AbstractFurnaceMenu;
import net.minecraft.world.inventory.BlastFurnaceMenu;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.inventory.SmokerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.display.FurnaceRecipeDisplay;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapedCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapelessCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplayContext;

/** Client side of recipe transfer for the Recipe Tree book. */
final class DaldaLorTransfer {
    /**
     * Shared by all instances, so request ids keep increasing whichever menu sends.
     */
    private static int nextRequest;

    private final RecipeBookMenu menu;
    private RecipeDisplay display;
    private RecipeTransferPayload.Status status;
    /**
     * Id of the latest status query, and receive drops replies carrying any other id.
     */
    private int request;
    private int ticks;

    DaldaLorTransfer(RecipeBookMenu menu) { this.menu = menu; }

    void inspect(RecipeDisplay next) {
        if (!Objects.equals(display, next)) {
            display = next;
            status = null;
            // Setting 20 here makes the tick below send a query right away, since ++ticks reaches
            // 21.
            ticks = 20;
            tick();
        }
    }

    RecipeDisplay display() { return display; }
    RecipeTransferPayload.Status status() { return status; }

    boolean supported() {
        // Requires a shape the menu can hold, a crafting station matching the menu's block, and a
        // server that accepts the payload channel.
        return display != null && fits(display, menu)
                && display.craftingStation().resolveForFirstStack(SlotDisplayContext.fromLevel(Minecraft.getInstance().level)).is(station(menu))
                && ClientPlayNetworking.canSend(RecipeTransferPayload.TYPE);
    }

    boolean available() {
        return status != null && status.available();
    }

    void receive(RecipeTransferPayload.Status value) {
        // Replies to older queries, and to fill or craftMissing whose ids are never stored in
        // request, leave the status untouched.
        if (value.requestId() == request) status = value;
    }

    void tick() {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null || player.containerMenu != menu || !supported()) return;
        // ticks restarts from 0 after each send, so a query goes out on every 20th call.
        if (++ticks >= 20) {
            ticks = 0;
            request = ++nextRequest;
            ClientPlayNetworking.send(new RecipeTransferPayload(menu.containerId, request, display, false, false));
        }
    }

    void fill(boolean maximum) {
        if (supported()) ClientPlayNetworking.send(
                new RecipeTransferPayload(menu.containerId, ++nextRequest, display, true, maximum));
    }

    void craftMissing() {
        if (supported()) ClientPlayNetworking.send(
                new RecipeTransferPayload(menu.containerId, ++nextRequest, display, false, false, true));
    }

    void bookmarkMissing() {
        if (status == null) return;
        // Each item goes through add, which handles duplicates and the cap, and the file is saved
        // once at the end.
        for (ItemStack item : status.missing()) DaldaLorState.add(item);
        DaldaLorState.save();
    }

    static boolean fits(RecipeDisplay recipe, RecipeBookMenu menu) {
        if (menu instanceof AbstractCraftingMenu crafting) return switch (recipe) {
            // Shaped recipes must fit both dimensions, but shapeless ones only need enough slots,
            // so 5 ingredients fit a 3x2 grid.
            case ShapedCraftingRecipeDisplay shaped -> shaped.width() <= crafting.getGridWidth()
                    && shaped.height() <= crafting.getGridHeight();
            case ShapelessCraftingRecipeDisplay shapeless -> shapeless.ingredients().size()
                    <= crafting.getGridWidth() * crafting.getGridHeight();
            default -> false;
        };
        // A furnace-type menu accepts only furnace displays, and any other menu accepts nothing.
        if ((Object) menu instanceof AbstractFurnaceMenu) return recipe instanceof FurnaceRecipeDisplay;
        return false;
    }

    static Item station(RecipeBookMenu menu) {
        // Blast furnace and smoker menus are checked before the general furnace type they extend,
        // and any other menu maps to the crafting table.
        return (Object) menu instanceof BlastFurnaceMenu ? Items.BLAST_FURNACE
                : (Object) menu instanceof SmokerMenu ? Items.SMOKER
                : (Object) menu instanceof AbstractFurnaceMenu ? Items.FURNACE
                : Items.CRAFTING_TABLE;
    }
}
