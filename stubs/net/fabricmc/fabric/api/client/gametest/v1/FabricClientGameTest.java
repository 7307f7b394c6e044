// Stand-in for the host's FabricClientGameTest (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.client.gametest.v1;

public interface FabricClientGameTest {
}
