// Stand-in for the host's DataFixTypes (skeleton; members follow the mod's calls).
package net.minecraft.util.datafix;

public class DataFixTypes {
}
