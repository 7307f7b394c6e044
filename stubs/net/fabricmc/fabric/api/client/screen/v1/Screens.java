// Stand-in for the host's Screens (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.client.screen.v1;

public class Screens {
}
