// Stand-in for Minecraft's LidBlockEntity: a block entity with an animated lid.
package net.minecraft.world.level.block.entity;

public interface LidBlockEntity {
    float getOpenNess(float partialTick);
}
