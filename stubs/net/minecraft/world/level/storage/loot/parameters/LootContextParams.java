// Stand-in for Minecraft's LootContextParams: typed keys of the values a loot roll can read.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public final class LootContextParams {
    public record Key<T>(String name) {
    }

    public static final Key<Entity> THIS_ENTITY = new Key<>("this_entity");
    public static final Key<Vec3> ORIGIN = new Key<>("origin");
    public static final Key<ItemStack> TOOL = new Key<>("tool");
    public static final Key<BlockEntity> BLOCK_ENTITY = new Key<>("block_entity");
    public static final Key<Player> LAST_DAMAGE_PLAYER = new Key<>("last_damage_player");

    private LootContextParams() {
    }
}
