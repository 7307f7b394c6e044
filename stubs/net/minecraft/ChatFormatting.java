// Stand-in for the host's ChatFormatting (skeleton; members follow the mod's calls).
package net.minecraft;

public class ChatFormatting {
}
