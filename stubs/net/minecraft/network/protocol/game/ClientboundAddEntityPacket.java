// Stand-in for Minecraft's ClientboundAddEntityPacket: an entity's id, position, rotation and extra data.
package net.minecraft.network.protocol.game;

import java.util.UUID;

/**
 * Lacks the game's entity type, velocity and head yaw.
 */
public record ClientboundAddEntityPacket(int id, UUID uuid, double x, double y, double z, float xRot, float yRot, int data) {
    public int getId() { return id; }

    public UUID getUUID() { return uuid; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public float getXRot() { return xRot; }

    public float getYRot() { return yRot; }

    public int getData() { return data; }
}
