// Stand-in for the host's TicketType (skeleton; members follow the mod's calls).
package net.minecraft.server.level;

public class TicketType {
}
