// Stand-in for the host's ItemTooltipCallback (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.client.item.v1;

public class ItemTooltipCallback {
}
