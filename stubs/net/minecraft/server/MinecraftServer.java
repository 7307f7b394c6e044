// Stand-in for Minecraft's MinecraftServer: the host object the launcher creates; holds the levels and players.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import dev.ixravo.mixin.PocketPlanetServerAccess;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.storage.DerivedLevelData;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.WorldData;

public class MinecraftServer implements PocketPlanetServerAccess {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Executor executor = Runnable::run;
    private final Path worldPath = FabricLoader.getInstance().getConfigDir().resolveSibling("world");
    private final LevelStorageSource.LevelStorageAccess storageSource = new LevelStorageSource.LevelStorageAccess(worldPath);
    private final WorldData worldData = new WorldData();
    private final PlayerList playerList = new PlayerList();
    private final RegistryAccess.Frozen registryAccess = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
    private final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder(registryAccess);
    private final ResourceManager resourceManager = new ResourceManager();
    private final RecipeManager recipeManager = new RecipeManager();
    private final CommandDispatcher<CommandSourceStack> commandDispatcher = new CommandDispatcher<>();
    private int tickCount;

    public MinecraftServer() {
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            LevelStem stem = new LevelStem(Holder.direct(new DimensionType(key == Level.NETHER)),
                    new ChunkGenerator(new FixedBiomeSource(Holder.direct(new Biome()))));
            levels.put(key, new ServerLevel(this, executor, storageSource, key == Level.OVERWORLD ? worldData.overworldData()
                    : new DerivedLevelData(worldData, worldData.overworldData()), key, stem, false, 0L, List.of(), key == Level.OVERWORLD));
        }
        CommandRegistrationCallback.EVENT.invoker().register(commandDispatcher, new CommandBuildContext() {
        }, Commands.CommandSelection.ALL);
    }

    public CommandDispatcher<CommandSourceStack> getCommandDispatcher() {
        return commandDispatcher;
    }

    public void runTick() {
        tickCount++;
        for (ServerLevel level : List.copyOf(levels.values())) level.tick(() -> true);
    }

    public int getTickCount() {
        return tickCount;
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public WorldData getWorldData() {
        return worldData;
    }

    public RegistryAccess.Frozen registryAccess() {
        return registryAccess;
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return reloadableRegistries;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public int getAbsoluteMaxWorldSize() {
        return 29999984;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldPath.resolve(resource.id()).normalize();
    }

    public CompletableFuture<Void> submit(Runnable task) {
        return CompletableFuture.runAsync(task, executor);
    }

    @Override
    public Map<ResourceKey<Level>, ServerLevel> ixravo$levels() {
        return levels;
    }

    @Override
    public Executor ixravo$levelExecutor() {
        return executor;
    }

    @Override
    public LevelStorageSource.LevelStorageAccess ixravo$levelStorage() {
        return storageSource;
    }
}
