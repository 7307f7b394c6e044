/*
 * The block entity gets a mob type in one of two ways: from a summonable mob that dies within
 * reach, or from a mob bottle. It then spawns that type around itself on a timer while it burns
 * redstone fuel. register() adds a point-of-interest type that covers every state of the spawner
 * block, so the death hook can find the nearest empty spawner. tick() checks fuel, mode, redstone,
 * the timer, nearby players and a cap on nearby mobs, then tries random nearby positions for one
 * spawn. The settings form a single compound tag that is used for saving, for item data and for
 * client sync, and the menu reads and changes them through setting() and changeSetting().
 */
package dev.ixravo.block;

import dev.ixravo.IxraVo;
import dev.ixravo.GameplayConfig;
import dev.ixravo.ModBlocks;
import dev.ixravo.entity.ModEntities;
import dev.ixravo.item.MobBottleItem;
import dev.ixravo.world.PocketPlanets;

import java.util.Set;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class AdaptiveSpawnerBlockEntity extends FuelMachineBlockEntity implements MenuProvider {

    /**
     * Ticks between spawn attempts. The timer restarts each time an attempt gets past the first
     * checks, whether or not a mob appears.
     */
    private static final int SPAWN_INTERVAL = GameplayConfig.integer(
            "adaptive_spawner.spawn_interval_ticks", 160, 1, 12_000
    );
    /**
     * The death hook compares the squared distance from the block centre to the mob's position
     * against this radius squared. The point-of-interest search uses this radius plus one, so
     * spawners near the edge are still found, and the exact test decides.
     */
    private static final int CAPTURE_RADIUS = GameplayConfig.integer(
            "adaptive_spawner.capture_radius", 8, 1, 32
    );
    private static final int PLAYER_RADIUS = GameplayConfig.integer(
            "adaptive_spawner.player_radius", 16, 1, 64
    );
    /**
     * Only mobs of the stored type inside the box around the spawner count toward this limit. The
     * box is the block inflated by 8, which is a 17-block cube. The limit does not use the player
     * radius.
     */
    private static final int MOB_LIMIT = GameplayConfig.integer(
            "adaptive_spawner.nearby_mob_limit", 6, 1, 64
    );
    private static final ResourceKey<PoiType> POI = ResourceKey.create(
            Registries.POINT_OF_INTEREST_TYPE, IxraVo.id("adaptive_spawner")
    );

    /**
     * A null value means the spawner is empty. Death capture fills only empty spawners, and a
     * bottle can be put in only while this is null.
     */
    private EntityType<?> mobType;
    /**
     * Extra data that came from a bottled mob. settings() writes it only while mobType is set, and
     * it goes back into the bottle when the mob is taken out.
     */
    private CompoundTag bottledMobState;
    private Mode mode = Mode.OFF;
    private boolean unattended;
    private boolean ignoreRules;
    /**
     * The game time at which the next spawn attempt may run. When the key is missing on load it
     * reads as 0, so the first tick can try at once.
     */
    private long nextSpawn;

    private static final int FUEL_PER_REDSTONE = GameplayConfig.integer(
            "adaptive_spawner.fuel_per_redstone", 16, 1, 512
    );

    public AdaptiveSpawnerBlockEntity(BlockPos pos, BlockState state) {
        super(
                ModBlocks.ADAPTIVE_SPAWNER_ENTITY,
                pos,
                state,
                Items.REDSTONE,
                FUEL_PER_REDSTONE
        );
    }

    /**
     * This must run after ModBlocks.ADAPTIVE_SPAWNER exists, because it reads every possible state
     * of that block into the point-of-interest type. Any rotation or state of the block can then
     * be found.
     */
    public static void register() {
        PoiTypes.register(
                BuiltInRegistries.POINT_OF_INTEREST_TYPE,
                POI,
                Set.copyOf(ModBlocks.ADAPTIVE_SPAWNER.getStateDefinition().getPossibleStates()),
                0,
                1
        );
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, damage) -> {
            // Only Mob instances in a server level whose type can be summoned are captured. Other
            // living entities, such as players, are ignored.
            if (!(entity instanceof Mob mob)
                    || !(mob.level() instanceof ServerLevel level)
                    || !mob.getType().canSummon()) {
                return;
            }
            // findClosest returns the nearest point that passes the filter. The filter accepts
            // only loaded spawners within CAPTURE_RADIUS that are still empty, so one death fills
            // at most one spawner and never replaces a stored type. With a radius of 8, a mob 8.5
            // blocks from a spawner's centre gives 72.25 > 64 and is rejected.
            level.getPoiManager().findClosest(
                    poi -> poi.is(POI),
                    pos -> {
                        if (Vec3.atCenterOf(pos).distanceToSqr(mob.position())
                                        > CAPTURE_RADIUS * CAPTURE_RADIUS
                                || !level.hasChunkAt(pos)) {
                            return false;
                        }
                        var be = level.getBlockEntity(pos);
                        return be instanceof AdaptiveSpawnerBlockEntity spawner && spawner.mobType == null;
                    },
                    mob.blockPosition(),
                    CAPTURE_RADIUS + 1,
                    PoiManager.Occupancy.ANY
            ).ifPresent(pos -> {
                // The block entity is looked up again because the filter only checked it; here the
                // stored type is actually set.
                var be = level.getBlockEntity(pos);
                if (be instanceof AdaptiveSpawnerBlockEntity spawner) {
                    spawner.mobType = mob.getType();
                    // A newly captured spawner waits a full interval before its first spawn.
                    spawner.nextSpawn = level.getGameTime() + SPAWN_INTERVAL;
                    spawner.setChanged();
                    // Clients need the new type to draw the mob, and getUpdateTag carries it.
                    level.sendBlockUpdated(pos, spawner.getBlockState(), spawner.getBlockState(), Block.UPDATE_CLIENTS);
                }
            });
        });
    }

    /**
     * This swaps a mob between the held bottle and the spawner. If the held stack has no type and
     * the spawner is filled, the mob moves into the bottle. If the stack has a summonable type and
     * the spawner is empty, the mob moves into the spawner. Every other case, such as both filled
     * or both empty, returns FAIL and changes nothing.
     */
    public InteractionResult exchangeMobBottle(Player player, InteractionHand hand) {
        // On the client this only reports success; the server makes the change and syncs it back.
        if (!(level instanceof ServerLevel server)) {
            return InteractionResult.SUCCESS;
        }
        if (!server.mayInteract(player, getBlockPos())) {
            return InteractionResult.FAIL;
        }
        ItemStack stack = player.getItemInHand(hand);
        EntityType<?> incoming = MobBottleItem.type(stack);
        if (incoming == null && mobType != null) {
            MobBottleItem.fill(player, hand, mobType, bottledMobState);
            // Both fields are cleared together so that a stale bottled state cannot go along with
            // a later captured type.
            mobType = null;
            bottledMobState = null;
        } else if (incoming != null && mobType == null && incoming.canSummon()) {
            mobType = incoming;
            bottledMobState = MobBottleItem.state(stack);
            MobBottleItem.empty(player, hand);
            // Inserting a mob restarts the timer, just as capture does.
            nextSpawn = server.getGameTime() + SPAWN_INTERVAL;
        } else {
            return InteractionResult.FAIL;
        }
        setChanged();
        server.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        return InteractionResult.SUCCESS;
    }

    void tick(ServerLevel level) {
        if (!PocketPlanets.allowsMobSpawns(level)) {
            return;
        }
        BlockPos origin = getBlockPos();
        fuel.refill();
        // PERSONAL_IRON_GUARD is never spawned, even when it is stored. In REDSTONE mode the block
        // needs a neighbour signal, and OFF stops all spawning.
        if (fuel.energy() == 0
                || mobType == null
                || mobType == ModEntities.PERSONAL_IRON_GUARD
                || mode == Mode.OFF
                || mode == Mode.REDSTONE && !level.hasNeighborSignal(origin)
                || level.getGameTime() < nextSpawn) {
            return;
        }
        // The timer moves forward here, before the player, difficulty and crowd checks. An attempt
        // that fails those checks still waits a full interval but uses no fuel.
        nextSpawn = level.getGameTime() + SPAWN_INTERVAL;
        boolean playerNear = level.hasNearbyAlivePlayer(
                origin.getX() + 0.5,
                origin.getY() + 0.5,
                origin.getZ() + 0.5,
                PLAYER_RADIUS
        );
        // Without a player in range, the spawner works only when unattended is on. On Peaceful,
        // monster types never spawn.
        if ((!unattended && !playerNear)
                || !mobType.canSpawn(level)
                || level.getDifficulty() == Difficulty.PEACEFUL
                        && mobType.getCategory() == MobCategory.MONSTER) {
            return;
        }
        if (level.getEntitiesOfClass(Mob.class, new AABB(origin).inflate(8.0),
                    candidate -> candidate.getType() == mobType).size() >= MOB_LIMIT) {
            return;
        }

        RandomSource random = level.getRandom();
        // Up to 12 tries per attempt. The offsets run from -4 to 4 on x and z and from -1 to 1 on
        // y; for example, nextInt(9) returning 0 gives -4.
        for (int attempt = 0; attempt < 12; attempt++) {
            BlockPos pos = origin.offset(
                    random.nextInt(9) - 4,
                    random.nextInt(3) - 1,
                    random.nextInt(9) - 4
            );
            // ignoreRules skips only the placement and spawn-rule checks. The build height, world
            // border, loaded and ticking chunk checks, and wax wards against monsters, always
            // apply.
            if (!level.isInsideBuildHeight(pos)
                    || !level.getWorldBorder().isWithinBounds(pos)
                    || !level.hasChunkAt(pos)
                    || !level.isPositionEntityTicking(pos)
                    || mobType.getCategory() == MobCategory.MONSTER
                            && WaxWards.blocksSpawn(level, pos)
                    || !ignoreRules && (!SpawnPlacements.isSpawnPositionOk(mobType, level, pos)
                            || !SpawnPlacements.checkSpawnRules(
                                    mobType,
                                    level,
                                    EntitySpawnReason.NATURAL,
                                    pos,
                                    random
                            ))) {
                continue;
            }
            // If creation fails or gives something other than a Mob, the whole attempt ends
            // instead of trying other positions.
            if (!(mobType.create(level, EntitySpawnReason.SPAWNER) instanceof Mob mob)) {
                return;
            }
            mob.snapTo(pos, random.nextFloat() * 360.0F, 0.0F);
            // Collision and obstruction checks always apply; only the mob's own spawn-rule and
            // obstruction checks can be skipped.
            if (!level.noCollision(mob)
                    || !level.isUnobstructed(mob)
                    || !ignoreRules
                            && (!mob.checkSpawnRules(level, EntitySpawnReason.NATURAL)
                                    || !mob.checkSpawnObstruction(level))) {
                continue;
            }
            mob.finalizeSpawn(
                    level,
                    level.getCurrentDifficultyAt(pos),
                    EntitySpawnReason.SPAWNER,
                    null
            );
            // Mobs that spawn with no player near are made persistent, so they stay instead of
            // despawning.
            if (!playerNear) {
                mob.setPersistenceRequired();
            }
            // Each successful spawn uses exactly one unit of fuel and ends the attempt, so at most
            // one mob appears per interval.
            if (level.addFreshEntity(mob)) {
                fuel.consume(1);
                return;
            }
        }
    }

    /**
     * The indices match the menu's constants MODE through FUEL. The mob type is sent as its
     * registry id, or -1 when the spawner is empty. Any other index gives 0.
     */
    int setting(int index) {
        return switch (index) {
            case 0 -> mode.ordinal();
            case 1 -> unattended ? 1 : 0;
            case 2 -> ignoreRules ? 1 : 0;
            case 3 -> mobType == null ? -1 : BuiltInRegistries.ENTITY_TYPE.getId(mobType);
            case 4 -> fuel.energy();
            default -> 0;
        };
    }

    /**
     * Button ids 0 to 2 step forward. Only the mode actually uses the direction, because the two
     * toggles flip either way. For example, id 0 on REDSTONE gives floorMod(3, 3) = 0, which is
     * OFF, and id 8 on OFF gives floorMod(-1, 3) = 2, which is REDSTONE. Ids 3 to 7 and 11 and up
     * return false.
     */
    boolean changeSetting(int index) {
        // Button ids 8-10 step the matching setting backwards.
        int step = index >= 8 && index < 11 ? -1 : 1;
        if (step < 0) {
            index -= 8;
        }
        switch (index) {
            case 0 -> mode = Mode.values()[
                    Math.floorMod(mode.ordinal() + step, Mode.values().length)
            ];
            case 1 -> unattended = !unattended;
            case 2 -> ignoreRules = !ignoreRules;
            default -> {
                return false;
            }
        }
        setChanged();
        return true;
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.experience_works.adaptive_spawner");
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new AdaptiveSpawnerMenu(id, inventory, this);
    }

    public EntityType<?> displayType() {
        return mobType;
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * Clients receive only the settings, not nextSpawn or fuel.
     */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        // The bottled mob state is not sent to clients.
        CompoundTag publicSettings = settings();
        publicSettings.remove("BottledMob");
        tag.store("Settings", CompoundTag.CODEC, publicSettings);
        return tag;
    }

    /**
     * When the spawner is empty, neither Mob nor BottledMob is written, so readSettings restores
     * both as null.
     */
    private CompoundTag settings() {
        CompoundTag data = new CompoundTag();
        if (mobType != null) {
            data.store("Mob", EntityType.CODEC, mobType);
            if (bottledMobState != null) {
                data.store("BottledMob", CompoundTag.CODEC, bottledMobState);
            }
        }
        data.putInt("Mode", mode.ordinal());
        data.putBoolean("Unattended", unattended);
        data.putBoolean("IgnoreRules", ignoreRules);
        return data;
    }

    private void readSettings(CompoundTag data) {
        mobType = data.read("Mob", EntityType.CODEC).orElse(null);
        bottledMobState = data.read("BottledMob", CompoundTag.CODEC).orElse(null);
        // A stored ordinal outside the range is clamped to the nearest mode; for example, 7
        // becomes REDSTONE and -2 becomes OFF.
        mode = Mode.values()[Math.clamp(data.getIntOr("Mode", 0), 0, Mode.values().length - 1)];
        unattended = data.getBooleanOr("Unattended", false);
        ignoreRules = data.getBooleanOr("IgnoreRules", false);
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder builder) {
        super.collectImplicitComponents(builder);
        builder.set(DataComponents.CUSTOM_DATA, CustomData.of(settings()));
    }

    @Override
    protected void applyImplicitComponents(DataComponentGetter components) {
        super.applyImplicitComponents(components);
        CustomData data = components.get(DataComponents.CUSTOM_DATA);
        if (data != null) {
            readSettings(data.copyTag());
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing Settings tag falls back to an empty tag, which resets every setting to its
        // default.
        readSettings(input.read("Settings", CompoundTag.CODEC).orElseGet(CompoundTag::new));
        nextSpawn = input.getLongOr("NextSpawn", 0L);
        fuel.read(input, 0, input.getIntOr("Fuel", 0));
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.store("Settings", CompoundTag.CODEC, settings());
        output.putLong("NextSpawn", nextSpawn);
        fuel.write(output);
    }

    /**
     * The ordinal is stored on save and sent to the menu, so reordering these values changes the
     * meaning of existing data.
     */
    public enum Mode {
        OFF, ON, REDSTONE
    }
}
