// Stand-in for the host's ClickAction (skeleton; members follow the mod's calls).
package net.minecraft.world.inventory;

public class ClickAction {
}
