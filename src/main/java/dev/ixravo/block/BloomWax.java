/*
 * Replaces honeycomb dropped from a hive with a bloom wax item when the hive's block entity
 * implements this interface and reports a wax type. Type 1 gives wardbloom wax and type 2 gives
 * tetherbloom wax, each only while that content is enabled in config, and the drop's count is
 * kept.
 */
package dev.ixravo.block;

import dev.ixravo.GameplayConfig;
import dev.ixravo.ModItems;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface BloomWax {
    void ixravo$recordNectar(int dagger, int lantern, int seeds);

    void ixravo$clearNectar();

    int ixravo$waxType();

    static ItemStack replaceComb(BlockEntity hive, ItemStack drop) {
        // Any other drop, or a block entity without this interface, passes through unchanged.
        if (!(hive instanceof BloomWax wax) || !drop.is(Items.HONEYCOMB)) {
            return drop;
        }
        return switch (wax.ixravo$waxType()) {
            case 1 -> GameplayConfig.content("wardbloom_wax")
                    ? new ItemStack(ModItems.WARDBLOOM_WAX, drop.getCount())
                    : drop;
            case 2 -> GameplayConfig.content("tetherbloom_wax")
                    ? new ItemStack(ModItems.TETHERBLOOM_WAX, drop.getCount())
                    : drop;
            default -> drop;
        };
    }
}
