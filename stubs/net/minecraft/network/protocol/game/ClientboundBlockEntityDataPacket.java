// Stand-in for Minecraft's ClientboundBlockEntityDataPacket: names the block entity whose update tag goes to clients.
package net.minecraft.network.protocol.game;

import net.minecraft.world.level.block.entity.BlockEntity;

public record ClientboundBlockEntityDataPacket(BlockEntity blockEntity) {
    /**
     * Keeps the block entity; the game copies its tag.
     */
    public static ClientboundBlockEntityDataPacket create(BlockEntity blockEntity) {
        return new ClientboundBlockEntityDataPacket(blockEntity);
    }
}
