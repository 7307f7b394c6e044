// Stand-in for the host's Identifier (skeleton; members follow the mod's calls).
package net.minecraft.resources;

public class Identifier {
}
