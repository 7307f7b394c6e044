// Stand-in for the host's FormattedCharSequence (skeleton; members follow the mod's calls).
package net.minecraft.util;

public class FormattedCharSequence {
}
