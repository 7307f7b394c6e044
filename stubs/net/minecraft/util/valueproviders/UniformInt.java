// Stand-in for the host's UniformInt (skeleton; members follow the mod's calls).
package net.minecraft.util.valueproviders;

public class UniformInt {
}
