// Stand-in for the host's ProblemReporter (skeleton; members follow the mod's calls).
package net.minecraft.util;

public class ProblemReporter {
}
