// Stand-in for the host's FabricCreativeGuiComponents (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.impl.client.creativetab;

public class FabricCreativeGuiComponents {
}
