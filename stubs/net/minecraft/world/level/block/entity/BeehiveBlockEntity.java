// Stand-in for Minecraft's BeehiveBlockEntity: a hive's block entity and the bees inside it (none are simulated).
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BeehiveBlockEntity extends BlockEntity {
    private final List<Object> occupants = new ArrayList<>();

    protected BeehiveBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * Nothing adds to the list here, so this is always 0, unlike Minecraft's hive.
     */
    public int getOccupantCount() {
        return occupants.size();
    }
}
