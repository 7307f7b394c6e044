// Stand-in for the host's Permissions (skeleton; members follow the mod's calls).
package net.minecraft.server.permissions;

public class Permissions {
}
