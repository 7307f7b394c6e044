// Stand-in for Fabric's ContainerStorage: a vanilla container seen as item slots, optionally through one face.
package net.fabricmc.fabric.api.transfer.v1.item;

import net.fabricmc.fabric.api.transfer.v1.storage.SlottedStorage;
import net.fabricmc.fabric.impl.transfer.ContainerSlots;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;

public interface ContainerStorage extends SlottedStorage<ItemVariant> {
    /** With a side, a WorldlyContainer shows only that face's slots and its face rules apply. */
    static ContainerStorage of(Container container, Direction side) {
        return new ContainerSlots(container, side);
    }
}
