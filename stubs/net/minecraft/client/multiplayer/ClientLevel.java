// Stand-in for Minecraft's ClientLevel: the client's level; in singleplayer it reads blocks, time and entities from the server level of its dimension (what the server would send).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeAccess;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class ClientLevel extends Level {
    private final ClientChunkCache chunkSource = new ClientChunkCache(this);

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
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

    /** The client's own entities (the local player) and the server level's, its players left out. */
    public Iterable<Entity> entitiesForRendering() {
        List<Entity> all = new ArrayList<>(entities);
        Level server = serverLevel();
        if (server != null) {
            all.addAll(server.getEntitiesOfClass(Entity.class, new AABB(-3.0E7, getMinY(), -3.0E7, 3.0E7, getMinY() + getHeight(), 3.0E7),
                    entity -> !(entity instanceof ServerPlayer)));
        }
        return all;
    }

    /** The singleplayer server's recipes stand in for the recipes the server would sync. */
    public RecipeAccess recipeAccess() {
        var server = Minecraft.getInstance().getSingleplayerServer();
        return server != null ? server.getRecipeManager() : new RecipeManager();
    }
}
