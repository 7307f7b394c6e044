// Stand-in for the host's ClientTooltipComponentCallback (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.client.rendering.v1;

public class ClientTooltipComponentCallback {
}
