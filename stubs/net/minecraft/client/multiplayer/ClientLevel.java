// Stand-in for Minecraft's ClientLevel: the client's level; in singleplayer it reads blocks and time from the server level of its dimension and keeps client copies of its entities (what the server would send).
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.crafting.RecipeAccess;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class ClientLevel extends Level {
    private final ClientChunkCache chunkSource = new ClientChunkCache(this);
    private final RegistryAccess registryAccess;
    /**
     * Keys are server-level entities and values their client copies; an entry lives until the
     * server entity is no longer found.
     */
    private final Map<Entity, Entity> copies = new HashMap<>();

    /** The registries are the ones the server sent on join. */
    public ClientLevel(ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        super(dimension, true);
        this.registryAccess = registryAccess;
    }

    @Override
    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    private Level serverLevel() {
        var server = Minecraft.getInstance().getSingleplayerServer();
        return server == null ? null : server.getLevel(dimension());
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        Level server = serverLevel();
        return server != null ? server.getBlockState(pos) : super.getBlockState(pos);
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        Level server = serverLevel();
        return server != null ? server.getBlockEntity(pos) : super.getBlockEntity(pos);
    }

    @Override
    public long getGameTime() {
        Level server = serverLevel();
        return server != null ? server.getGameTime() : super.getGameTime();
    }

    @Override
    public Difficulty getDifficulty() {
        Level server = serverLevel();
        return server != null ? server.getDifficulty() : super.getDifficulty();
    }

    public ClientChunkCache getChunkSource() {
        return chunkSource;
    }

    /** The client's own entities (the local player) and its copies of the server level's. */
    public Iterable<Entity> entitiesForRendering() {
        return List.copyOf(entities);
    }

    /** Host side, each client tick: a client copy for each entity of the server level (its players left out), moved to where the server has it, dropped when the server's is gone. */
    public void trackServerEntities() {
        Level server = serverLevel();
        // The box spans 30 million blocks each way from the origin and the level's full height.
        Set<Entity> seen = new HashSet<>(server == null ? List.of() : server.getEntitiesOfClass(Entity.class,
                new AABB(-3.0E7, getMinY(), -3.0E7, 3.0E7, getMinY() + getHeight(), 3.0E7), entity -> !(entity instanceof ServerPlayer)));
        // The entry is dropped only when the server entity was not found this tick; remove
        // discards the copy and always returns true, so removeIf deletes the entry.
        copies.entrySet().removeIf(entry -> !seen.contains(entry.getKey()) && remove(entry.getValue()));
        for (Entity entity : seen) {
            Entity copy = copies.get(entity);
            // A copy is made only for an entity with a type whose create gives non-null; otherwise
            // it is skipped and tried again next tick.
            if (copy == null && entity.getType() != null && (copy = entity.getType().create(this, EntitySpawnReason.LOAD)) != null) {
                copy.recreateFromPacket(new ClientboundAddEntityPacket(entity.getId(), entity.getUUID(), entity.getX(), entity.getY(), entity.getZ(),
                        entity.getXRot(), entity.getYRot(), 0));
                addFreshEntity(copy);
                copies.put(entity, copy);
            }
            if (copy == null) continue;
            copy.setPos(entity.position());
            copy.setYRot(entity.getYRot());
            copy.setXRot(entity.getXRot());
        }
    }

    private boolean remove(Entity copy) {
        copy.discard();
        entities.remove(copy);
        return true;
    }

    /** The singleplayer server's recipes stand in for the recipes the server would sync. */
    public RecipeAccess recipeAccess() {
        var server = Minecraft.getInstance().getSingleplayerServer();
        return server != null ? server.getRecipeManager() : new RecipeManager();
    }
}
