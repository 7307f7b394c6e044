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
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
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
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.tags.TagKey;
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

    /**
     * Reads data files, binds tags, builds overworld, nether and end each generating plains only,
     * and registers commands all in the constructor; the game loads data packs in a reload step
     * and builds levels from the saved world's dimensions.
     */
    public MinecraftServer() {
        loadDataRegistries();
        loadTags();
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            LevelStem stem = new LevelStem(Holder.direct(new DimensionType(key == Level.NETHER)),
                    new ChunkGenerator(new FixedBiomeSource(((MappedRegistry<Biome>) registryAccess.lookupOrThrow(Registries.BIOME))
                            .getOrThrow(net.minecraft.world.level.biome.Biomes.PLAINS))));
            levels.put(key, new ServerLevel(this, executor, storageSource, key == Level.OVERWORLD ? worldData.overworldData()
                    : new DerivedLevelData(worldData, worldData.overworldData()), key, stem, false, 0L, List.of(), key == Level.OVERWORLD));
        }
        // Passes selection ALL; the game's dedicated or integrated server fires this with its own
        // selection, so side-limited commands register here either way.
        CommandRegistrationCallback.EVENT.invoker().register(commandDispatcher, new CommandBuildContext() {
        }, Commands.CommandSelection.ALL);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void loadDataRegistries() {
        // Built-in entries the mod looks up by key; world generation is not modelled, so they are plain values.
        builtIn(Registries.DIMENSION_TYPE, Identifier.withDefaultNamespace("overworld"), new DimensionType(false));
        for (String biome : List.of("plains", "sunflower_plains", "meadow", "flower_forest", "birch_forest", "old_growth_birch_forest",
                "forest", "taiga", "cherry_grove", "desert", "snowy_plains")) {
            builtIn(Registries.BIOME, Identifier.withDefaultNamespace(biome), new Biome());
        }
        for (ResourceKey<NoiseGeneratorSettings> key : List.of(NoiseGeneratorSettings.OVERWORLD, NoiseGeneratorSettings.FLOATING_ISLANDS)) {
            builtIn(Registries.NOISE_SETTINGS, key.identifier(), new NoiseGeneratorSettings(null, null, null, null, null, null, 63, false, true, false, null));
        }
        // The host potion the shipped brewing recipes start from.
        builtIn(Registries.POTION, Identifier.withDefaultNamespace("awkward"), new Potion("awkward"));
        builtIn(Registries.ENCHANTMENT, Enchantments.EFFICIENCY.identifier(), new Enchantment(Component.translatable("enchantment.minecraft.efficiency"), 5));
        builtIn(Registries.ENCHANTMENT, Enchantments.SILK_TOUCH.identifier(), new Enchantment(Component.translatable("enchantment.minecraft.silk_touch"), 1));
        // The damage types the stand-in deals, and the host's damage type tags the mod reads (none of them bypasses invulnerability).
        for (ResourceKey<DamageType> key : List.of(DamageTypes.CAMPFIRE, DamageTypes.MAGIC, DamageTypes.INDIRECT_MAGIC, DamageTypes.THROWN,
                DamageTypes.MOB_ATTACK, DamageTypes.PLAYER_ATTACK, DamageTypes.FALL)) {
            builtIn(Registries.DAMAGE_TYPE, key.identifier(), new DamageType(key.identifier().getPath(), 0.1F));
        }
        ((MappedRegistry<DamageType>) registryAccess.lookupOrThrow(Registries.DAMAGE_TYPE)).bindTag(DamageTypeTags.IS_FALL,
                List.of(registryAccess.lookupOrThrow(Registries.DAMAGE_TYPE).getValue(DamageTypes.FALL)));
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
        // Fails on the first file that does not decode; the game's registry loading gathers the
        // errors of all files before failing.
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

    private void loadTags() {
        // Binds tags only for items, blocks and entity types; tag files of other registries are
        // never read, where the game loads tags for every registry.
        for (Registry<?> registry : List.of(BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK, BuiltInRegistries.ENTITY_TYPE)) {
            MappedRegistry<?> mapped = (MappedRegistry<?>) registry;
            String folder = "tags/" + registry.key().identifier().getPath();
            Map<Identifier, Resource> files = resourceManager.listResources(folder, id -> id.getPath().endsWith(".json"));
            Set<Identifier> done = new HashSet<>();
            files.keySet().forEach(file -> bindTag(mapped, folder, files, file, done));
        }
    }

    // Binds data/<namespace>/tags/<registry>/<name>.json to its TagKey. A "#id" entry adds the values
    // bound to that tag, after binding its file first when it is one of these.
    private <T> void bindTag(MappedRegistry<T> registry, String folder, Map<Identifier, Resource> files, Identifier file, Set<Identifier> done) {
        if (!done.add(file)) return;
        List<T> values = new ArrayList<>();
        try (Reader reader = files.get(file).openAsReader()) {
            // Accepts only string entries: an object entry with an id and a required flag, which
            // the game reads, throws here and aborts the load.
            for (JsonElement entry : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("values")) {
                String name = entry.getAsString();
                if (!name.startsWith("#")) {
                    values.add(registry.get(Identifier.parse(name)).orElseThrow(() -> new IllegalStateException("Unknown id " + name)).value());
                    continue;
                }
                Identifier tag = Identifier.parse(name.substring(1));
                Identifier tagFile = Identifier.fromNamespaceAndPath(tag.getNamespace(), folder + "/" + tag.getPath() + ".json");
                if (files.containsKey(tagFile)) bindTag(registry, folder, files, tagFile, done);
                registry.getOrThrow(TagKey.create(registry.key(), tag)).stream().forEach(holder -> values.add(holder.value()));
            }
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Could not load " + file, e);
        }
        String path = file.getPath();
        registry.bindTag(TagKey.create(registry.key(), Identifier.fromNamespaceAndPath(file.getNamespace(),
                path.substring(folder.length() + 1, path.length() - ".json".length()))), values);
    }

    // Decodes every data/<namespace>/recipe/<name>.json with the map codec of the serializer its "type" names.
    private void loadRecipes() {
        List<RecipeHolder<?>> recipes = new ArrayList<>();
        RegistryOps<JsonElement> ops = registryAccess.createSerializationContext(JsonOps.INSTANCE);
        // One recipe that fails to decode stops the whole load; the game logs the bad recipe and
        // carries on.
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

    /**
     * Only counts the tick and ticks each level over a copied list; the game's tick also runs
     * players, connections, queued tasks and autosaves.
     */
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

    /**
     * Resolves against the world folder beside the config folder; the game asks the level storage
     * it was started with.
     */
    public Path getWorldPath(LevelResource resource) {
        return worldPath.resolve(resource.id()).normalize();
    }

    /**
     * With the inline executor the task runs on the caller's thread before this returns, so the
     * future is already complete; the game queues it for the server thread.
     */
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
