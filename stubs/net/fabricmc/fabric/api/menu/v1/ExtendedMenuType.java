// Stand-in for Fabric's ExtendedMenuType: a menu type whose client-side menu is built from opening data sent with its codec.
package net.fabricmc.fabric.api.menu.v1;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class ExtendedMenuType<M extends AbstractContainerMenu, D> extends MenuType<M> {
    private final ExtendedFactory<M, D> factory;
    private final StreamCodec<? super RegistryFriendlyByteBuf, D> codec;

    public ExtendedMenuType(ExtendedFactory<M, D> factory, StreamCodec<? super RegistryFriendlyByteBuf, D> codec) {
        // Opening without data throws IllegalStateException here, where Fabric throws
        // UnsupportedOperationException.
        super((containerId, inventory) -> {
            throw new IllegalStateException("An extended menu type is created with its opening data");
        }, FeatureFlags.VANILLA_SET);
        this.factory = factory;
        this.codec = codec;
    }

    /** Host side: the client-side menu built from the decoded opening data. */
    public M create(int containerId, Inventory inventory, D data) {
        return factory.create(containerId, inventory, data);
    }

    /** Host side: the codec the opening data travels with. */
    public StreamCodec<? super RegistryFriendlyByteBuf, D> getStreamCodec() {
        return codec;
    }

    @FunctionalInterface
    public interface ExtendedFactory<M extends AbstractContainerMenu, D> {
        M create(int containerId, Inventory inventory, D data);
    }
}
