// Stand-in for the host's CommandSourceStack (skeleton; members follow the mod's calls).
package net.minecraft.commands;

public class CommandSourceStack {
}
