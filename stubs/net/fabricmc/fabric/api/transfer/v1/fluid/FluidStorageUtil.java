// Stand-in for Fabric's FluidStorageUtil: a player's held fluid container emptied into, or filled from, a fluid storage.
package net.fabricmc.fabric.api.transfer.v1.fluid;

import net.fabricmc.fabric.api.transfer.v1.context.ContainerItemContext;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageUtil;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

public final class FluidStorageUtil {
    private FluidStorageUtil() {}

    /** Empties the held item into the storage, or else fills it from the storage. True when fluid moved. */
    public static boolean interactWithFluidStorage(Storage<FluidVariant> storage, Player player, InteractionHand hand) {
        Storage<FluidVariant> held = ContainerItemContext.ofPlayerHand(player, hand).find(FluidStorage.ITEM);
        if (storage == null || held == null) return false;
        // Fabric plays the fill or empty sound and leaves a creative player's held item unchanged.
        // This stub does neither.
        try (Transaction transaction = Transaction.openOuter()) {
            long moved = StorageUtil.move(held, storage, fluid -> true, Long.MAX_VALUE, transaction);
            if (moved <= 0) moved = StorageUtil.move(storage, held, fluid -> true, Long.MAX_VALUE, transaction);
            if (moved <= 0) return false;
            transaction.commit();
            return true;
        }
    }
}
