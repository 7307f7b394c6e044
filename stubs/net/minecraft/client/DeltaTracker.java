// Stand-in for Minecraft's DeltaTracker: the partial tick a frame is drawn at.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = realtime -> 1.0F;

    float getGameTimeDeltaPartialTick(boolean realtime);
}
