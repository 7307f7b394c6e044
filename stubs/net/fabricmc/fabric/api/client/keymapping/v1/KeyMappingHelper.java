// Stand-in for the host's KeyMappingHelper (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.client.keymapping.v1;

public class KeyMappingHelper {
}
