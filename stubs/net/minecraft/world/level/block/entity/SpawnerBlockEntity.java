// Stand-in for Minecraft's SpawnerBlockEntity: a spawner remembering which entity type it spawns (spawning is not simulated).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class SpawnerBlockEntity extends BlockEntity {
    private String entityId;

    public SpawnerBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.MOB_SPAWNER, pos, state);
    }

    public void setEntityId(EntityType<?> type, RandomSource random) {
        entityId = BuiltInRegistries.ENTITY_TYPE.getKey(type).toString();
        setChanged();
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        entityId = input.read("SpawnData", CompoundTag.CODEC)
                .flatMap(data -> data.getCompound("entity"))
                .flatMap(entity -> entity.getString("id"))
                .orElse(null);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // Only SpawnData with the entity id is written; Minecraft's spawner also saves its delays,
        // counts, ranges and spawn potentials.
        if (entityId == null) return;
        CompoundTag entity = new CompoundTag();
        entity.putString("id", entityId);
        CompoundTag data = new CompoundTag();
        data.put("entity", entity);
        output.store("SpawnData", CompoundTag.CODEC, data);
    }
}
