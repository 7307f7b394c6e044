// Stand-in for Minecraft's Permission: a named permission a source may hold.
package net.minecraft.server.permissions;

public record Permission(String id, int level) {
}
