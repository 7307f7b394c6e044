// Stand-in for the host's EntityDataSerializers (skeleton; members follow the mod's calls).
package net.minecraft.network.syncher;

public class EntityDataSerializers {
}
