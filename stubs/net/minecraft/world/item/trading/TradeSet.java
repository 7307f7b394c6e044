// Stand-in for Minecraft's TradeSet: a data-driven set of villager trades, the ids of its trade files.
package net.minecraft.world.item.trading;

import com.mojang.serialization.Codec;
import java.util.List;
import net.minecraft.resources.Identifier;

public record TradeSet(List<Identifier> trades) {
    public static final Codec<TradeSet> DIRECT_CODEC = Identifier.CODEC.listOf().fieldOf("trades").codec()
            .xmap(TradeSet::new, TradeSet::trades);
}
