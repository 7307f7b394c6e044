// Stand-in for the host's Prediction (skeleton; members follow the mod's calls).
package net.minecraft.util;

public class Prediction {
}
