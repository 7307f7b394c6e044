// Stand-in for the host's CookingFuel (skeleton; members follow the mod's calls).
package net.minecraft.world.item.component;

public class CookingFuel {
}
