// Stand-in for the host's AttackEntityCallback (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.event.player;

public class AttackEntityCallback {
}
