// Stand-in for the host's ScreenEvents (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.client.screen.v1;

public class ScreenEvents {
}
