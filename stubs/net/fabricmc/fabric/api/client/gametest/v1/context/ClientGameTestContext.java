// Stand-in for the host's ClientGameTestContext (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.client.gametest.v1.context;

public class ClientGameTestContext {
}
