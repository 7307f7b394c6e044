// Stand-in for Minecraft's EnchantingTableBlock: where bookshelves around a table may stand.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class EnchantingTableBlock extends Block {
    public static final List<BlockPos> BOOKSHELF_OFFSETS = offsets();

    public EnchantingTableBlock(Properties properties) {
        super(properties);
    }

    private static List<BlockPos> offsets() {
        List<BlockPos> offsets = new ArrayList<>();
        for (int y = 0; y <= 1; y++) {
            for (int x = -2; x <= 2; x++) {
                for (int z = -2; z <= 2; z++) {
                    if (Math.abs(x) == 2 || Math.abs(z) == 2) offsets.add(new BlockPos(x, y, z));
                }
            }
        }
        return List.copyOf(offsets);
    }

    public static boolean isValidBookShelf(Level level, BlockPos table, BlockPos offset) {
        // Checks only the bookshelf block and a replaceable gap; Minecraft tests block tags for
        // power providers and transmitters.
        return level.getBlockState(table.offset(offset)).is(Blocks.BOOKSHELF)
                && level.getBlockState(table.offset(offset.getX() / 2, offset.getY(), offset.getZ() / 2)).canBeReplaced();
    }
}
