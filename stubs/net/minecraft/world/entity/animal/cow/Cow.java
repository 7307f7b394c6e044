// Stand-in for the host's Cow (skeleton; members follow the mod's calls).
package net.minecraft.world.entity.animal.cow;

public class Cow {
}
