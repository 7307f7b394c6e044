// Stand-in for the host's SubmitNodeCollector (skeleton; members follow the mod's calls).
package net.minecraft.client.renderer;

public class SubmitNodeCollector {
}
