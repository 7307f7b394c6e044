// Stand-in for Minecraft's CriteriaTriggers: the advancement triggers the mod fires (advancements are not rebuilt).
package net.minecraft.advancements.triggers;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class CriteriaTriggers {
    /**
     * Both triggers do nothing here; Minecraft's award matching advancement criteria.
     */
    public static final PlacedBlockTrigger PLACED_BLOCK = new PlacedBlockTrigger();
    public static final FilledBucketTrigger FILLED_BUCKET = new FilledBucketTrigger();

    public static final class PlacedBlockTrigger {
        public void trigger(ServerPlayer player, BlockPos pos, ItemStack stack) {
        }
    }

    public static final class FilledBucketTrigger {
        public void trigger(ServerPlayer player, ItemStack stack) {
        }
    }
}
