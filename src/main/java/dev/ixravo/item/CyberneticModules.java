/*
 * Manages the modules installed on a cybernetic piece stack. Installation is kept as per-family
 * flags through Cybernetics.set and installed, plus a selection index in custom data. contents
 * rebuilds the module stacks from those flags in Cybernetics.MODULES order, and selected indexes
 * into that list. insert and remove change the host, and onHost and onSlot apply them to inventory
 * clicks. Both click handlers first try the operation on a copy and only change the real host once
 * the other side has taken its part.
 */
package dev.ixravo.item;

import dev.ixravo.GameplayConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemContainerContents;

public final class CyberneticModules {
    private CyberneticModules() { }

    /**
     * Each call builds fresh stacks from the flags, so changing a returned stack does not affect
     * the host.
     */
    public static List<ItemStack> contents(ItemStack host) {
        List<ItemStack> modules = new ArrayList<>();
        for (Cybernetics.Module module : Cybernetics.MODULES)
            if (Cybernetics.installed(host, module.family())) {
                ItemStack stack = new ItemStack(module.item());
                // The backpack module carries the host's stored items, so taking the module out
                // also takes the items.
                if (module.family().equals("backpack"))
                    stack.set(DataComponents.CONTAINER, host
                            .getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY));
                // A module holding stored items is limited to a stack size of 1, so filled modules
                // never merge.
                if (stack.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).size() > 0)
                        stack.set(DataComponents.MAX_STACK_SIZE, 1);
                modules.add(stack);
            }
        return modules;
    }

    public static int selected(ItemStack host) {
        List<ItemStack> modules = contents(host);
        if (modules.isEmpty())
            return -1;
        // With no saved selection the last module is chosen. A stale index is clamped: a saved 5
        // with 3 modules gives 2.
        return Math.clamp(host.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
                .copyTag().getIntOr("ModuleSelection", modules.size() - 1), 0, modules.size() - 1);
    }

    /**
     * Negative values are stored as 0. There is no upper bound here, because selected clamps when
     * reading.
     */
    public static void select(ItemStack host, int index) {
        CustomData.update(DataComponents.CUSTOM_DATA, host,
                tag -> tag.putInt("ModuleSelection", Math.max(0, index)));
    }

    public static boolean insert(ItemStack host, ItemStack module) {
        Cybernetics.Piece piece = Cybernetics.piece(host);
        Cybernetics.Module cybModule = Cybernetics.module(module);
        // Fails when either stack is not cybernetic or is disabled in config, when the module does
        // not fit the piece's slot, when the piece's tier is too low, or when a module of the same
        // family is already installed.
        if (piece == null || cybModule == null || !GameplayConfig.content(host)
                || !GameplayConfig.content(module) || !cybModule.accepts(piece.slot())
                || piece.tier() < cybModule.minTier()
                || Cybernetics.installed(host, cybModule.family()))
            return false;
        // Refused if the host already holds contents, or if the module stores more entries than
        // the piece can hold. A tier 2 piece accepts at most 16.
        if (cybModule.family().equals("backpack")
                && (host.has(DataComponents.CONTAINER) || module.getOrDefault(
                        DataComponents.CONTAINER, ItemContainerContents.EMPTY).size()
                        > piece.tier() * 8))
            return false;
        Cybernetics.set(host, cybModule.family(), true);
        if (cybModule.family().equals("backpack"))
            host.set(DataComponents.CONTAINER, module.getOrDefault(
                    DataComponents.CONTAINER, ItemContainerContents.EMPTY));
        // Shrinks the stack that was passed in, so callers must pass the stack that is meant to
        // lose one module.
        module.shrink(1);
        // Selects the last entry of contents, which follows Cybernetics.MODULES order.
        select(host, contents(host).size() - 1);
        return true;
    }

    public static ItemStack remove(ItemStack host, int index) {
        List<ItemStack> modules = contents(host);
        if (index < 0 || index >= modules.size())
            return ItemStack.EMPTY;
        // The result already carries the backpack contents, copied by contents before CONTAINER is
        // removed from the host.
        ItemStack result = modules.get(index);
        Cybernetics.Module module = Cybernetics.module(result);
        Cybernetics.set(host, module.family(), false);
        if (module.family().equals("backpack"))
            host.remove(DataComponents.CONTAINER);
        // Selection moves back one place. Removing index 2 selects 1, and removing index 0 keeps
        // 0.
        select(host, Math.max(0, index - 1));
        return result;
    }

    public static boolean onHost(ItemStack host, ItemStack cursor, Slot slot,
            ClickAction action, Player player, SlotAccess access) {
        if (Cybernetics.piece(host) == null)
            return false;
        // Returns true even when modification is not allowed or insert fails, so the click counts
        // as handled either way.
        if (action == ClickAction.PRIMARY && Cybernetics.module(cursor) != null) {
            if (slot.allowModification(player)) {
                insert(host, cursor);
                slot.setChanged();
            }
            return true;
        }
        if (action == ClickAction.SECONDARY && cursor.isEmpty() && !contents(host).isEmpty()) {
            if (slot.allowModification(player)) {
                // Try on a copy first so the host only loses the module once the cursor accepted it
                ItemStack copy = host.copy();
                // The copy carries the same selection data, so selected(host) names the same
                // module in both calls.
                ItemStack result = remove(copy, selected(host));
                // The host loses the module only if the cursor accepted the result.
                if (access.set(result)) {
                    remove(host, selected(host));
                    slot.setChanged();
                }
            }
            return true;
        }
        return false;
    }

    public static boolean onSlot(ItemStack host, Slot slot, ClickAction action, Player player) {
        if (Cybernetics.piece(host) == null)
            return false;
        // The probe tests the insert on copies. Only then is one module taken from the slot, and
        // the taken stack is the one installed.
        if (action == ClickAction.PRIMARY && Cybernetics.module(slot.getItem()) != null) {
            if (slot.mayPickup(player) && slot.allowModification(player)) {
                ItemStack incoming = slot.getItem().copy();
                ItemStack probe = host.copy();
                if (insert(probe, incoming)) {
                    ItemStack taken = slot.safeTake(1, 1, player);
                    if (!taken.isEmpty()) {
                        insert(host, taken);
                    }
                }
            }
            return true;
        }
        if (action == ClickAction.SECONDARY && !slot.hasItem() && !contents(host).isEmpty()) {
            ItemStack copy = host.copy();
            ItemStack result = remove(copy, selected(host));
            // The module is removed from the host only when the slot takes all of it.
            if (slot.safeInsert(result).isEmpty()) {
                remove(host, selected(host));
            }
            return true;
        }
        return false;
    }
}
