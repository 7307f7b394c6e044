// Stand-in for Minecraft's TradeSet: a data-driven set of villager trades, named by resource key only.
package net.minecraft.world.item.trading;

public final class TradeSet {
}
