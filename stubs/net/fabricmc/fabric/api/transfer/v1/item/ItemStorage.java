// Stand-in for Fabric's ItemStorage: the item storage lookup for blocks by side; container block entities (a chest with its other half) are found by default.
package net.fabricmc.fabric.api.transfer.v1.item;

import net.fabricmc.fabric.api.lookup.v1.block.BlockApiLookup;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.level.block.ChestBlock;

public final class ItemStorage {
    public static final BlockApiLookup<Storage<ItemVariant>, Direction> SIDED = BlockApiLookup.create();

    static {
        // A chest is seen together with its other half.
        SIDED.registerFallback((level, pos, state, blockEntity, side) -> {
            // Unlike Fabric's fallback, blocks that supply their own container, such as the
            // composter, are not found here.
            Container container = state.getBlock() instanceof ChestBlock chest
                    ? ChestBlock.getContainer(chest, state, level, pos, true)
                    : blockEntity instanceof Container own ? own : null;
            return container == null ? null : ContainerStorage.of(container, side);
        });
    }

    private ItemStorage() {}
}
