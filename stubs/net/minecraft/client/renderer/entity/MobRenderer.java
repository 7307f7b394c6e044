// Stand-in for the host's MobRenderer (skeleton; members follow the mod's calls).
package net.minecraft.client.renderer.entity;

public class MobRenderer<T0, T1, T2> {
}
