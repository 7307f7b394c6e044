// Stand-in for Minecraft's PermissionSet: answers whether a permission is held.
package net.minecraft.server.permissions;

public interface PermissionSet {
    boolean hasPermission(Permission permission);
}
