// Stand-in for the host's TradeSet (skeleton; members follow the mod's calls).
package net.minecraft.world.item.trading;

public class TradeSet {
}
