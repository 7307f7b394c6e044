// Stand-in for the host's QuadEmitter (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.client.renderer.v1.mesh;

public class QuadEmitter {
}
