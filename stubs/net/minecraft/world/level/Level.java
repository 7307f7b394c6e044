// Stand-in for Minecraft's Level: block states and block entities in maps, entities in a list, a game time, neighbour shape updates and scheduled block ticks.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.crafting.RecipeAccess;
import net.minecraft.world.item.crafting.RecipePropertySet;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));

    public enum ExplosionInteraction {
        NONE, BLOCK, MOB, TNT, TRIGGER
    }

    protected final Map<BlockPos, BlockState> blockStates = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected final ResourceKey<Level> dimension;
    protected final boolean isClientSide;
    protected final RandomSource random = RandomSource.create(System.nanoTime());
    protected final WorldBorder worldBorder = new WorldBorder();
    protected long gameTime;
    protected final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    protected Difficulty difficulty = Difficulty.NORMAL;
    private DamageSources damageSources;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public long getGameTime() {
        return gameTime;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    public DimensionType dimensionType() {
        return new DimensionType(dimension == NETHER);
    }

    @Override
    public RandomSource getRandom() {
        return random;
    }

    @Override
    public MinecraftServer getServer() {
        // Always null in this stub; Minecraft's server levels return their server.
        return null;
    }

    @Override
    public RegistryAccess registryAccess() {
        return RegistryAccess.fromRegistryOfRegistries(net.minecraft.core.registries.BuiltInRegistries.REGISTRY);
    }

    @Override
    public int getMinY() {
        // Fixed for every dimension, and so is the height below; Minecraft's reads them from the
        // dimension type, giving the Nether 0 and 256.
        return -64;
    }

    @Override
    public int getHeight() {
        return 384;
    }

    public boolean isInWorldBounds(BlockPos pos) {
        return isInsideBuildHeight(pos) && Math.abs(pos.getX()) < 30000000 && Math.abs(pos.getZ()) < 30000000;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blockStates.get(pos);
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Flags are ignored and shape updates recurse with no cap; Minecraft's honours
        // UPDATE_KNOWN_SHAPE, caps the depth and returns false for an unchanged state.
        if (!isInWorldBounds(pos)) return false;
        BlockPos key = pos.immutable();
        BlockState old = getBlockState(key);
        if (state.isAir()) blockStates.remove(key);
        else blockStates.put(key, state);
        if (old.getBlock() == state.getBlock()) {
            BlockEntity existing = blockEntities.get(key);
            if (existing != null) existing.setBlockState(state);
        } else {
            BlockEntity previous = blockEntities.remove(key);
            if (previous != null) previous.setRemoved();
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                BlockEntity created = entityBlock.newBlockEntity(key, state);
                if (created != null) {
                    blockEntities.put(key, created);
                    created.setLevel(this);
                }
            }
        }
        for (Direction side : Direction.values()) {
            BlockPos neighbor = key.relative(side);
            BlockState current = getBlockState(neighbor);
            BlockState updated = current.updateShape(this, this, neighbor, side.getOpposite(), key, state, random);
            if (updated != current) setBlock(neighbor, updated, flags);
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    @Override
    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    @Override
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker, int recursionLeft) {
        // Drops nothing and shows no break effect; Minecraft's does both.
        if (getBlockState(pos).isAir()) return false;
        return removeBlock(pos, false);
    }

    @Override
    public ChunkAccess getChunk(BlockPos pos) {
        return new LevelChunk(this, new ChunkPos(pos));
    }

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        // Ignores the heightmap type: any non-air block counts.
        for (int y = getMaxY(); y >= getMinY(); y--) {
            if (!getBlockState(new BlockPos(x, y, z)).isAir()) return y + 1;
        }
        return getMinY();
    }

    /** A block's tick that the server runs at the game time due, if the block is still there. */
    protected record ScheduledTick(BlockPos pos, Block block, long due) {}

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        scheduledTicks.add(new ScheduledTick(pos.immutable(), block, gameTime + delay));
    }

    /**
     * These event and sound methods do nothing here, unlike Minecraft's.
     */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public void broadcastEntityEvent(Entity entity, byte event) {
    }

    public void blockEvent(BlockPos pos, Block block, int type, int data) {
    }

    @Override
    public void levelEvent(int type, BlockPos pos, int data) {
    }

    @Override
    public void gameEvent(Entity entity, GameEvent event, BlockPos pos) {
    }

    public void playSound(Entity source, BlockPos pos, SoundEvent sound, SoundSource category, float volume, float pitch) {
    }

    public void playSound(Entity source, double x, double y, double z, SoundEvent sound, SoundSource category, float volume, float pitch) {
    }

    public ServerExplosion explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        // Always null, and nothing is broken or hurt; Minecraft's carries the explosion out.
        return null;
    }

    public RecipeAccess recipeAccess() {
        MinecraftServer server = getServer();
        return server != null ? server.getRecipeManager() : key -> new RecipePropertySet(Set.of());
    }

    public FeatureFlagSet enabledFeatures() {
        return FeatureFlags.DEFAULT_FLAGS;
    }

    public boolean isUnobstructed(BlockState state, BlockPos pos, CollisionContext context) {
        // Any entity in the cell blocks a non-air state; Minecraft's tests the collision shape, so
        // a flower stays unobstructed.
        return state.isAir() || getEntitiesOfClass(Entity.class, new AABB(pos)).isEmpty();
    }

    public DamageSources damageSources() {
        // Made on first use: a server level reaches its server's registries only after construction.
        if (damageSources == null) damageSources = new DamageSources(registryAccess());
        return damageSources;
    }

    public boolean hasNearbyAlivePlayer(double x, double y, double z, double distance) {
        // A negative distance is squared, so -1 means within one block, and spectators count;
        // Minecraft's treats a negative distance as unlimited and skips spectators.
        for (Player player : players()) {
            if (player.isAlive() && player.distanceToSqr(x, y, z) < distance * distance) return true;
        }
        return false;
    }

    public boolean mayInteract(Entity entity, BlockPos pos) {
        return true;
    }

    public boolean hasNeighborSignal(BlockPos pos) {
        return getBestNeighborSignal(pos) > 0;
    }

    public int getBestNeighborSignal(BlockPos pos) {
        int best = 0;
        for (Direction direction : Direction.values()) {
            BlockPos neighbor = pos.relative(direction);
            // Counts only each neighbour's own signal; Minecraft's adds power conducted through
            // solid blocks, such as a lever on adjacent stone.
            best = Math.max(best, getBlockState(neighbor).getSignal(this, neighbor, direction));
        }
        return best;
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        entities.removeIf(existing -> existing == entity || existing.isRemoved() || existing.level() != this);
        entities.add(entity);
        return true;
    }

    public List<? extends Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities) if (entity instanceof Player player && entity.level() == this) players.add(player);
        return players;
    }

    public Entity getEntity(int id) {
        for (Entity entity : entities) if (entity.getId() == id && !entity.isRemoved() && entity.level() == this) return entity;
        return null;
    }

    public Entity getEntity(UUID id) {
        for (Entity entity : entities) if (entity.getUUID().equals(id) && !entity.isRemoved() && entity.level() == this) return entity;
        return null;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : new ArrayList<>(entities)) {
            if (type.isInstance(entity) && !entity.isRemoved() && entity.level() == this && entity.getBoundingBox().intersects(area)
                    && filter.test(type.cast(entity))) found.add(type.cast(entity));
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return getEntitiesOfClass(type, area, entity -> true);
    }

    public Player getNearestPlayer(double x, double y, double z, double distance, boolean creativeToo) {
        Player nearest = null;
        double best = distance < 0 ? Double.MAX_VALUE : distance * distance;
        // creativeToo is ignored and spectators count; Minecraft's always skips spectators, and
        // skips creative players when it is false.
        for (Player player : players()) {
            double d = player.distanceToSqr(x, y, z);
            if (d <= best) {
                best = d;
                nearest = player;
            }
        }
        return nearest;
    }

    public Player getNearestPlayer(Entity entity, double distance) {
        return getNearestPlayer(entity.getX(), entity.getY(), entity.getZ(), distance, false);
    }

    private static Direction face(BlockPos before, BlockPos hit, Vec3 ray) {
        if (before.getY() != hit.getY()) return before.getY() > hit.getY() ? Direction.UP : Direction.DOWN;
        if (before.getX() != hit.getX()) return before.getX() > hit.getX() ? Direction.EAST : Direction.WEST;
        if (before.getZ() != hit.getZ()) return before.getZ() > hit.getZ() ? Direction.SOUTH : Direction.NORTH;
        double ax = Math.abs(ray.x), ay = Math.abs(ray.y), az = Math.abs(ray.z);
        if (ay >= ax && ay >= az) return ray.y < 0 ? Direction.UP : Direction.DOWN;
        if (ax >= az) return ray.x < 0 ? Direction.EAST : Direction.WEST;
        return ray.z < 0 ? Direction.SOUTH : Direction.NORTH;
    }

    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        Vec3 step = to.subtract(from);
        // Samples every 1/16 block and ignores the fluid mode, unlike Minecraft's exact trace: a
        // 2-block ray takes 33 samples and reports the first one inside a shape, not the surface
        // point.
        int steps = Math.max(1, (int) Math.ceil(step.length() * 16));
        for (int i = 0; i <= steps; i++) {
            Vec3 point = from.add(step.scale((double) i / steps));
            BlockPos pos = BlockPos.containing(point);
            BlockState state = getBlockState(pos);
            if (state.isAir()) continue;
            for (AABB box : context.getBlockShape(state, this, pos).toAabbs()) {
                double x = point.x - pos.getX(), y = point.y - pos.getY(), z = point.z - pos.getZ();
                if (x >= box.minX && x <= box.maxX && y >= box.minY && y <= box.maxY && z >= box.minZ && z <= box.maxZ) {
                    Vec3 before = from.add(step.scale((double) Math.max(0, i - 1) / steps));
                    return new BlockHitResult(point, face(BlockPos.containing(before), pos, step), pos, false);
                }
            }
        }
        return new BlockHitResult(to, Direction.UP, BlockPos.containing(to), false) {
            @Override
            public HitResult.Type getType() {
                return HitResult.Type.MISS;
            }
        };
    }
}
