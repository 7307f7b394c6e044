// Stand-in for the host's Commands (skeleton; members follow the mod's calls).
package net.minecraft.commands;

public class Commands {
}
