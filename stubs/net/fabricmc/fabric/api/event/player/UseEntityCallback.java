// Stand-in for the host's UseEntityCallback (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.event.player;

public class UseEntityCallback {
}
