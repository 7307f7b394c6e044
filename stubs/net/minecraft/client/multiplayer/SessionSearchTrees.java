// Stand-in for Minecraft's SessionSearchTrees: the creative search indices; nothing is indexed here.
package net.minecraft.client.multiplayer;

import java.util.List;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;

public class SessionSearchTrees {
    /**
     * Empty here; Minecraft's rebuilds the creative search trees.
     */
    public void updateCreativeTooltips(HolderLookup.Provider registries, List<ItemStack> items) {
    }

    public void updateCreativeTags(List<ItemStack> items) {
    }
}
