// Stand-in for Minecraft's ClientLevel: the client's copy of a level (block states, block entities and entities in maps, as Level keeps them).
package net.minecraft.client.multiplayer;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeAccess;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ClientChunkCache chunkSource = new ClientChunkCache(this);

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    public ClientChunkCache getChunkSource() {
        return chunkSource;
    }

    public Iterable<Entity> entitiesForRendering() {
        return List.copyOf(entities);
    }

    /** The singleplayer server's recipes stand in for the recipes the server would sync. */
    public RecipeAccess recipeAccess() {
        var server = Minecraft.getInstance().getSingleplayerServer();
        return server != null ? server.getRecipeManager() : new RecipeManager();
    }
}
