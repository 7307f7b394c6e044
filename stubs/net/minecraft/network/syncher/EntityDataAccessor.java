// Stand-in for Minecraft's EntityDataAccessor: an id and serializer keying one synced entity value.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
