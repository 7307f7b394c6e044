// Stand-in for Minecraft's TicketType: a chunk ticket kind (timeout and flags).
package net.minecraft.server.level;

public record TicketType(long timeout, int flags) {
}
