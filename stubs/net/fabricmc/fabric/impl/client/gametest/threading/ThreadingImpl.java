// Stand-in for the host's ThreadingImpl (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.impl.client.gametest.threading;

public class ThreadingImpl {
}
