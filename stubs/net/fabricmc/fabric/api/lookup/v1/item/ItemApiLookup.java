// Stand-in for Fabric's ItemApiLookup: providers of an API for item stacks, asked in order.
package net.fabricmc.fabric.api.lookup.v1.item;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.world.item.ItemStack;

public final class ItemApiLookup<A, C> {
    private final List<ItemApiProvider<A, C>> providers = new CopyOnWriteArrayList<>();

    /** Host side: one lookup per API. */
    public static <A, C> ItemApiLookup<A, C> create() {
        return new ItemApiLookup<>();
    }

    private ItemApiLookup() {}

    public A find(ItemStack stack, C context) {
        for (ItemApiProvider<A, C> provider : providers) {
            A found = provider.find(stack, context);
            if (found != null) return found;
        }
        return null;
    }

    public void registerFallback(ItemApiProvider<A, C> provider) {
        providers.add(provider);
    }

    @FunctionalInterface
    public interface ItemApiProvider<A, C> {
        A find(ItemStack stack, C context);
    }
}
