// Stand-in for the host's Event (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.event;

public class Event {
}
