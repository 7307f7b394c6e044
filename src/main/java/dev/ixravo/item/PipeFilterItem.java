/*
 * Stores an eight-slot item filter in the stack's custom data and tests items and fluids against
 * it. Each slot keeps a sample, saved as a full encoded stack plus a plain item id, and a single
 * flag switches the filter between whitelist and blacklist. Using the item on the server opens
 * PipeFilterMenu on the held stack, and the menu edits it through the static helpers here. Callers
 * test candidates with allows and allowsFluid, where the first stored sample that matches decides
 * the result.
 */
package dev.ixravo.item;

import com.mojang.serialization.DynamicOps;

import dev.ixravo.GameplayConfig;
import dev.ixravo.compat.FluidKinds;

import java.util.Optional;

import net.fabricmc.fabric.api.transfer.v1.context.ContainerItemContext;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

/**
 * Filter item whose state lives entirely in its CUSTOM_DATA component.
 */
public final class PipeFilterItem extends Item {
    /**
     * Number of sample slots, shared with the menu's ghost container and every lookup loop.
     */
    static final int SLOT_COUNT = 8;
    private static final String BLACKLIST = "Blacklist";

    public PipeFilterItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // The client only reports success, and all splitting and menu opening happens on the
        // server.
        if (!(player instanceof ServerPlayer server)) return InteractionResult.SUCCESS;
        ItemStack held = player.getItemInHand(hand);
        // Only one filter from a stack is edited. The menu later checks that the held stack is the
        // same object, so the single split-off item stays in hand and the rest goes to a free
        // inventory slot (not back onto the hand stack), or is dropped when none is free.
        if (held.getCount() > 1) {
            ItemStack editing = held.split(1);
            player.setItemInHand(hand, editing);
            int free = player.getInventory().getFreeSlot();
            if (free >= 0) player.getInventory().setItem(free, held);
            else player.drop(held, false, Prediction.SERVER_ONLY);
        }
        PipeFilterMenu.open(server, hand);
        return InteractionResult.SUCCESS;
    }

    /**
     * A missing key reads as false, so a fresh filter is a whitelist.
     */
    static boolean blacklist(ItemStack filter) {
        return data(filter).getBooleanOr(BLACKLIST, false);
    }

    /**
     * Reads the current flag from a copy and writes the flipped value back through
     * CustomData.update, so two calls restore the original mode.
     */
    static void toggle(ItemStack filter) {
        boolean blacklist = !blacklist(filter);
        CustomData.update(DataComponents.CUSTOM_DATA, filter, tag -> tag.putBoolean(BLACKLIST, blacklist));
    }

    /**
     * Returns the sample for a slot as a count-1 stack, or EMPTY when the slot holds nothing
     * usable.
     */
    static ItemStack ghost(ItemStack filter, int slot, HolderLookup.Provider lookup) {
        CompoundTag tag = data(filter);
        // Prefers the full stack stored under Ghost<slot>, which keeps components, and decodes it
        // with the given registry lookup.
        Optional<ItemStack> stored = tag.read("Ghost" + slot, ItemStack.CODEC, lookup.createSerializationContext(NbtOps.INSTANCE));
        if (stored.isPresent()) return stored.get().copyWithCount(1);
        // Falls back to the plain item id, giving the item's default instance without components;
        // a missing, unparsable or unregistered id yields EMPTY.
        Identifier id = Identifier.tryParse(tag.getStringOr(slotKey(slot), ""));
        return id == null ? ItemStack.EMPTY : BuiltInRegistries.ITEM.getOptional(id).map(Item::getDefaultInstance).orElse(ItemStack.EMPTY);
    }

    /**
     * An empty sample clears both keys for the slot, and any other sample writes both keys as one
     * count-1 copy, so ghost reads the same item either way.
     */
    static void setGhost(ItemStack filter, int slot, ItemStack sample, HolderLookup.Provider lookup) {
        CustomData.update(DataComponents.CUSTOM_DATA, filter, tag -> {
            if (sample.isEmpty()) {
                tag.remove(slotKey(slot));
                tag.remove("Ghost" + slot);
                return;
            }

            tag.putString(slotKey(slot), BuiltInRegistries.ITEM.getKey(sample.getItem()).toString());
            tag.store("Ghost" + slot, ItemStack.CODEC, lookup.createSerializationContext(NbtOps.INSTANCE), sample.copyWithCount(1));
        });
    }

    /**
     * Convenience check that matches by item only, using a lookup built from the built-in registry
     * of registries instead of a level's registry access.
     */
    public static boolean allows(ItemStack filter, ItemStack stack) {
        return allows(filter, stack, false, RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY));
    }

    public static boolean allows(ItemStack filter, ItemStack stack, boolean exact, HolderLookup.Provider lookup) {
        // An empty filter stack, or one that GameplayConfig.content rejects, lets everything
        // through.
        if (filter.isEmpty() || !GameplayConfig.content(filter)) return true;
        for (int slot = 0; slot < SLOT_COUNT; slot++) {
            ItemStack sample = ghost(filter, slot, lookup);
            if (sample.isEmpty()) continue;
            // The first non-empty slot that matches returns the opposite of the blacklist flag, so
            // in whitelist mode a stone sample passes stone; exact mode also demands equal
            // components.
            if (exact ? ItemStack.isSameItemSameComponents(sample, stack) : ItemStack.isSameItem(sample, stack)) return !blacklist(filter);
        }
        // With no match a whitelist refuses and a blacklist admits, so a filter with no samples
        // refuses everything in whitelist mode.
        return blacklist(filter);
    }

    public static boolean allowsFluid(ItemStack filter, FluidVariant resource, boolean exact, HolderLookup.Provider lookup) {
        // Non-exact checks map the fluid to a representative item through FluidKinds.sample and
        // reuse item matching.
        if (!exact) return allows(filter, FluidKinds.sample(resource), false, lookup);
        if (filter.isEmpty() || !GameplayConfig.content(filter)) return true;
        for (int slot = 0; slot < SLOT_COUNT; slot++) {
            ItemStack sample = ghost(filter, slot, lookup);
            if (sample.isEmpty()) continue;
            // Exact checks treat each sample as a fluid container through Fabric's item fluid
            // storage. Samples without such storage are skipped, and a match needs a non-empty
            // view holding an equal FluidVariant.
            Storage<FluidVariant> storage = ContainerItemContext.withConstant(sample).find(FluidStorage.ITEM);
            if (storage == null) continue;
            for (StorageView<FluidVariant> view : storage.nonEmptyViews()) {
                if (resource.equals(view.getResource())) return !blacklist(filter);
            }
        }
        return blacklist(filter);
    }

    private static String slotKey(int slot) {
        return "Item" + slot;
    }

    /**
     * Returns a copy of the tag, so reads never change the stack, and all writes go through
     * CustomData.update.
     */
    private static CompoundTag data(ItemStack filter) {
        return filter.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }
}
