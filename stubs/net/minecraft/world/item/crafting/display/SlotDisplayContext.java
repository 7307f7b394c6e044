// Stand-in for the host's SlotDisplayContext (skeleton; members follow the mod's calls).
package net.minecraft.world.item.crafting.display;

public class SlotDisplayContext {
}
