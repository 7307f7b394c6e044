// Stand-in for Minecraft's MinecraftServer: the host object the launcher creates; holds the levels and players.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.Reader;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import dev.ixravo.mixin.PocketPlanetServerAccess;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.registry.DynamicRegistries;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.animal.chicken.ChickenVariant;
import net.minecraft.world.entity.animal.pig.PigVariant;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.trading.TradeSet;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.storage.DerivedLevelData;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.WorldData;
import net.minecraft.world.level.storage.loot.LootTable;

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
        loadDataRegistries();
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            LevelStem stem = new LevelStem(Holder.direct(new DimensionType(key == Level.NETHER)),
                    new ChunkGenerator(new FixedBiomeSource(((MappedRegistry<Biome>) registryAccess.lookupOrThrow(Registries.BIOME))
                            .getOrThrow(net.minecraft.world.level.biome.Biomes.PLAINS))));
            levels.put(key, new ServerLevel(this, executor, storageSource, key == Level.OVERWORLD ? worldData.overworldData()
                    : new DerivedLevelData(worldData, worldData.overworldData()), key, stem, false, 0L, List.of(), key == Level.OVERWORLD));
        }
        CommandRegistrationCallback.EVENT.invoker().register(commandDispatcher, new CommandBuildContext() {
        }, Commands.CommandSelection.ALL);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void loadDataRegistries() {
        // Built-in entries the mod looks up by key; world generation is not modelled, so they are plain values.
        builtIn(Registries.DIMENSION_TYPE, Identifier.withDefaultNamespace("overworld"), new DimensionType(false));
        builtIn(Registries.BIOME, Identifier.withDefaultNamespace("plains"), new Biome());
        for (ResourceKey<NoiseGeneratorSettings> key : List.of(NoiseGeneratorSettings.OVERWORLD, NoiseGeneratorSettings.FLOATING_ISLANDS)) {
            builtIn(Registries.NOISE_SETTINGS, key.identifier(), new NoiseGeneratorSettings(null, null, null, null, null, null, 63, false, true, false, null));
        }
        load(Registries.DIMENSION_TYPE, DimensionType.CODEC);
        load(Registries.LOOT_TABLE, LootTable.DIRECT_CODEC);
        load(Registries.PIG_VARIANT, PigVariant.DIRECT_CODEC);
        load(Registries.CHICKEN_VARIANT, ChickenVariant.DIRECT_CODEC);
        load(Registries.TRADE_SET, TradeSet.DIRECT_CODEC);
        DynamicRegistries.all().forEach((key, codec) -> load((ResourceKey) key, (Codec) codec));
        loadRecipes();
    }

    private <T> void builtIn(ResourceKey<? extends Registry<T>> key, Identifier id, T value) {
        ((MappedRegistry<T>) registryAccess.lookupOrThrow(key)).register(ResourceKey.create(key, id), value);
    }

    // Decodes every data/<namespace>/<registry path>/<name>.json with the registry's codec
    // (the registry path gets its namespace in front unless it is minecraft).
    private <T> void load(ResourceKey<? extends Registry<T>> key, Codec<T> codec) {
        Identifier registry = key.identifier();
        String folder = registry.getNamespace().equals("minecraft") ? registry.getPath() : registry.getNamespace() + "/" + registry.getPath();
        RegistryOps<JsonElement> ops = registryAccess.createSerializationContext(JsonOps.INSTANCE);
        resourceManager.listResources(folder, id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
            String name = file.getPath().substring(folder.length() + 1, file.getPath().length() - ".json".length());
            try (Reader reader = resource.openAsReader()) {
                T value = codec.parse(ops, JsonParser.parseReader(reader)).getOrThrow();
                builtIn(key, Identifier.fromNamespaceAndPath(file.getNamespace(), name), value);
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("Could not load " + file, e);
            }
        });
    }

    // Decodes every data/<namespace>/recipe/<name>.json with the map codec of the serializer its "type" names.
    private void loadRecipes() {
        List<RecipeHolder<?>> recipes = new ArrayList<>();
        RegistryOps<JsonElement> ops = registryAccess.createSerializationContext(JsonOps.INSTANCE);
        resourceManager.listResources("recipe", id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
            String name = file.getPath().substring("recipe/".length(), file.getPath().length() - ".json".length());
            try (Reader reader = resource.openAsReader()) {
                JsonElement json = JsonParser.parseReader(reader);
                RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.getValue(Identifier.parse(json.getAsJsonObject().get("type").getAsString()));
                recipes.add(new RecipeHolder<>(ResourceKey.create(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("recipe")),
                        Identifier.fromNamespaceAndPath(file.getNamespace(), name)), serializer.codec().codec().parse(ops, json).getOrThrow()));
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("Could not load " + file, e);
            }
        });
        recipeManager.replaceRecipes(recipes);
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
