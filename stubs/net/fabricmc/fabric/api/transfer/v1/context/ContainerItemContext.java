// Stand-in for Fabric's ContainerItemContext: where an item stack sits (a hand, the cursor, a constant), so APIs found on it can exchange it.
package net.fabricmc.fabric.api.transfer.v1.context;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.lookup.v1.item.ItemApiLookup;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleSlotStorage;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.fabricmc.fabric.api.transfer.v1.transaction.base.SnapshotParticipant;
import net.fabricmc.fabric.impl.transfer.StackSlot;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public abstract class ContainerItemContext {
    public abstract SingleSlotStorage<ItemVariant> getMainSlot();

    /** Host side: takes items that do not fit back into the main slot; returns the amount taken. */
    public abstract long insertOverflow(ItemVariant resource, long maxAmount, TransactionContext transaction);

    public <A> A find(ItemApiLookup<A, ContainerItemContext> lookup) {
        SingleSlotStorage<ItemVariant> slot = getMainSlot();
        return lookup.find(slot.getResource().toStack((int) slot.getAmount()), this);
    }

    /** Host side: swaps up to maxAmount of the main slot's item for the new variant; returns how many were swapped. */
    public long exchange(ItemVariant newVariant, long maxAmount, TransactionContext transaction) {
        SingleSlotStorage<ItemVariant> slot = getMainSlot();
        ItemVariant current = slot.getResource();
        if (current.isBlank()) return 0;
        try (Transaction nested = transaction.openNested()) {
            long taken = slot.extract(current, maxAmount, nested);
            if (taken <= 0) return 0;
            long placed = slot.insert(newVariant, taken, nested);
            if (placed < taken) placed += insertOverflow(newVariant, taken - placed, nested);
            if (placed != taken) return 0;
            nested.commit();
            return taken;
        }
    }

    public static ContainerItemContext ofPlayerHand(Player player, InteractionHand hand) {
        return ofPlayer(player, new StackSlot(() -> player.getItemInHand(hand), stack -> player.setItemInHand(hand, stack)));
    }

    public static ContainerItemContext ofPlayerCursor(Player player, AbstractContainerMenu menu) {
        return ofPlayer(player, new StackSlot(menu::getCarried, menu::setCarried));
    }

    /** A context whose changes stay inside it; overflow is accepted and dropped. */
    public static ContainerItemContext withConstant(ItemStack stack) {
        ItemStack[] held = {stack.copy()};
        StackSlot slot = new StackSlot(() -> held[0], value -> held[0] = value);
        return new ContainerItemContext() {
            @Override
            public SingleSlotStorage<ItemVariant> getMainSlot() {
                return slot;
            }

            @Override
            public long insertOverflow(ItemVariant resource, long maxAmount, TransactionContext transaction) {
                return maxAmount;
            }
        };
    }

    /** Overflow goes back into the player's inventory once the outer transaction commits. */
    private static ContainerItemContext ofPlayer(Player player, StackSlot slot) {
        return new ContainerItemContext() {
            private final Overflow overflow = new Overflow(player);

            @Override
            public SingleSlotStorage<ItemVariant> getMainSlot() {
                return slot;
            }

            @Override
            public long insertOverflow(ItemVariant resource, long maxAmount, TransactionContext transaction) {
                // Overflow is only recorded here, and it reaches the player's inventory once the
                // outer transaction commits. This differs from Fabric, whose player context offers
                // overflow to the inventory within the transaction and drops what does not fit.
                if (resource.isBlank() || maxAmount <= 0) return 0;
                overflow.updateSnapshots(transaction);
                overflow.pending.add(resource.toStack((int) maxAmount));
                return maxAmount;
            }
        };
    }

    private static final class Overflow extends SnapshotParticipant<List<ItemStack>> {
        private final Player player;
        private List<ItemStack> pending = new ArrayList<>();

        Overflow(Player player) {
            this.player = player;
        }

        @Override
        protected List<ItemStack> createSnapshot() {
            return new ArrayList<>(pending);
        }

        @Override
        protected void readSnapshot(List<ItemStack> snapshot) {
            pending = snapshot;
        }

        @Override
        protected void onFinalCommit() {
            List<ItemStack> stacks = pending;
            pending = new ArrayList<>();
            for (ItemStack stack : stacks) player.getInventory().placeItemBackInInventory(stack, Prediction.SERVER_ONLY);
        }
    }
}
