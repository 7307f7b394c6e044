// Stand-in for Minecraft's GameEvent: named vibration events (not dispatched here).
package net.minecraft.world.level.gameevent;

public record GameEvent(String name) {
    public static final GameEvent BLOCK_CHANGE = new GameEvent("block_change");
    public static final GameEvent BLOCK_PLACE = new GameEvent("block_place");
    public static final GameEvent FLUID_PICKUP = new GameEvent("fluid_pickup");
}
