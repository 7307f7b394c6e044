// Stand-in for Minecraft's ServerLevel: a Level owned by the server, with saved data, chunk tickets and rules.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.CustomSpawner;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.saveddata.WeatherData;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.phys.AABB;

public class ServerLevel extends Level implements WorldGenLevel {
    /**
     * The seed is fixed in this stub; Minecraft takes it from the world's options.
     */
    private static final long WORLD_SEED = 0x5EEDL;
    private static final int RANDOM_TICK_SPEED = 3;

    private final MinecraftServer server;
    private final LevelData levelData;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final WeatherData weatherData = new WeatherData();
    private final GameRules gameRules = new GameRules();
    private final PoiManager poiManager = new PoiManager();
    private final List<CustomSpawner> customSpawners;
    private final StructureTemplateManager structureTemplates = new StructureTemplateManager();

    public ServerLevel(MinecraftServer server, Executor executor, LevelStorageSource.LevelStorageAccess storage,
            LevelData levelData, ResourceKey<Level> dimension, LevelStem stem, boolean isDebug, long biomeZoomSeed,
            List<CustomSpawner> customSpawners, boolean tickTime) {
        // The executor, storage, debug flag, biome zoom seed and tickTime arguments are ignored in
        // this stub.
        super(dimension, false);
        this.server = server;
        this.levelData = levelData;
        this.chunkSource = new ServerChunkCache(this, stem.generator());
        this.customSpawners = customSpawners;
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (!super.setBlock(pos, state, flags)) return false;
        if (PoiTypes.forState(old).isPresent()) poiManager.remove(pos);
        PoiTypes.forState(state).ifPresent(type -> poiManager.add(pos.immutable(), type));
        return true;
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        boolean added = super.addFreshEntity(entity);
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
        return added;
    }

    @Override
    public boolean mayInteract(Entity entity, BlockPos pos) {
        return super.mayInteract(entity, pos);
    }

    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.isRemoved() && entity.level() == this) entity.tick();
        }
        List<ChunkPos> chunks = new ArrayList<>();
        for (BlockPos pos : blockStates.keySet()) {
            ChunkPos chunk = new ChunkPos(pos);
            if (!chunks.contains(chunk)) chunks.add(chunk);
        }
        // Only chunks that hold stored block states get random ticks, and the speed is a fixed 3
        // rather than Minecraft's game rule.
        for (ChunkPos chunk : chunks) tickChunk(new LevelChunk(this, chunk), RANDOM_TICK_SPEED);
        List<ScheduledTick> due = scheduledTicks.stream().filter(tick -> tick.due() <= gameTime).toList();
        scheduledTicks.removeAll(due);
        for (ScheduledTick tick : due) {
            BlockState state = getBlockState(tick.pos());
            if (state.is(tick.block())) state.tick(this, tick.pos(), random);
        }
        tickBlockEntities();
    }

    /** Each block entity is ticked with the ticker its block hands out for it, if any. */
    @SuppressWarnings("unchecked")
    private void tickBlockEntities() {
        for (net.minecraft.world.level.block.entity.BlockEntity entity : new ArrayList<>(blockEntities.values())) {
            BlockState state = getBlockState(entity.getBlockPos());
            if (entity.isRemoved() || !(state.getBlock() instanceof net.minecraft.world.level.block.EntityBlock block)) continue;
            var ticker = (net.minecraft.world.level.block.entity.BlockEntityTicker<net.minecraft.world.level.block.entity.BlockEntity>)
                    block.getTicker(this, state, (net.minecraft.world.level.block.entity.BlockEntityType<net.minecraft.world.level.block.entity.BlockEntity>) entity.getType());
            if (ticker != null) ticker.tick(this, entity.getBlockPos(), state, entity);
        }
    }

    private void tickChunk(LevelChunk chunk, int randomTickSpeed) {
        List<BlockPos> inChunk = new ArrayList<>();
        for (BlockPos pos : blockStates.keySet()) if (chunk.getPos().contains(pos)) inChunk.add(pos);
        for (int i = 0; i < randomTickSpeed && !inChunk.isEmpty(); i++) {
            BlockPos pos = inChunk.get(random.nextInt(inChunk.size()));
            BlockState state = getBlockState(pos);
            if (state.isRandomlyTicking()) state.randomTick(this, pos, random);
        }
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    @Override
    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    @Override
    public long getSeed() {
        return WORLD_SEED;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public WeatherData getWeatherData() {
        return weatherData;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public PoiManager getPoiManager() {
        return poiManager;
    }

    public LevelData.RespawnData getRespawnData() {
        return levelData.getRespawnData();
    }

    public StructureManager structureManager() {
        return new StructureManager();
    }

    public StructureTemplateManager getStructureTemplateManager() {
        return structureTemplates;
    }

    @Override
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new DifficultyInstance(getDifficulty());
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) if (entity instanceof ServerPlayer player && entity.level() == this) players.add(player);
        return players;
    }

    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        // Nothing is sent and 0 is always returned, unlike Minecraft, which returns how many
        // players it sent the particles to.
        return 0;
    }

    public BlockPos findNearestMapStructure(TagKey<Structure> structure, BlockPos origin, int radius, boolean skipKnown) {
        // Always null here; Minecraft searches for the structure.
        return null;
    }

    public boolean isPositionEntityTicking(BlockPos pos) {
        return hasChunkAt(pos);
    }

    public boolean isUnobstructed(Entity entity) {
        // Always true in this stub; Minecraft checks for colliding entities.
        return true;
    }

    public boolean noCollision(Entity entity) {
        return noCollision(entity, entity.getBoundingBox());
    }

    public boolean noCollision(Entity entity, AABB box) {
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ),
                BlockPos.containing(box.maxX - 1.0E-7, box.maxY - 1.0E-7, box.maxZ - 1.0E-7))) {
            // Only blocks that render solid count here, with no block shapes or entities, unlike
            // Minecraft's collision check.
            if (getBlockState(pos).isSolidRender()) return false;
        }
        return true;
    }

    public boolean containsAnyLiquid(AABB box) {
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ),
                BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
            if (!getFluidState(pos).isEmpty()) return true;
        }
        return false;
    }
}
