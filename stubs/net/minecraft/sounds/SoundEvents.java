// Stand-in for the host's SoundEvents (skeleton; members follow the mod's calls).
package net.minecraft.sounds;

public class SoundEvents {
}
