/*
 * A compass that points at the nearest dungeon tower in the overworld by writing a lodestone
 * tracker onto the stack. Each player's last search result is cached with its origin and game
 * tick. A held compass checks once a second and repeats the structure search only after the auto
 * cooldown has passed and the player has moved far enough horizontally. Right-clicking forces a
 * new search after the shorter manual cooldown, then reports the rounded horizontal distance or a
 * not-found message.
 */
package dev.ixravo.item;

import dev.ixravo.GameplayConfig;
import dev.ixravo.world.DungeonTowerStructure;

import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.level.Level;

public final class DungeonCompassItem extends Item {
    /**
     * Radius in chunks passed to findNearestMapStructure.
     */
    private static final int SEARCH_RADIUS = GameplayConfig.integer("dungeon_compass.search_radius_chunks", 5, 1, 16);
    /**
     * Horizontal blocks the player must move from the last search origin before an automatic
     * search repeats.
     */
    private static final int REFRESH_DISTANCE = GameplayConfig.integer("dungeon_compass.refresh_distance", 128, 16, 1024);
    private static final int AUTO_COOLDOWN = GameplayConfig.integer("dungeon_compass.auto_cooldown_ticks", 400, 1, 12000);
    private static final int MANUAL_COOLDOWN = GameplayConfig.integer("dungeon_compass.manual_cooldown_ticks", 80, 1, 12000);

    /**
     * Weak keys drop a player's entry once the player object is no longer referenced; the cache
     * belongs to this item instance, so every compass stack a player holds shares one entry.
     */
    private final WeakHashMap<ServerPlayer, Search> searches = new WeakHashMap<>();

    public DungeonCompassItem(Properties properties) {
        super(properties);
    }

    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity holder, EquipmentSlot slot) {
        // Runs only for a compass held in either hand in the overworld; adding the entity id
        // staggers players, e.g. id 7 updates on ticks where gameTime % 20 == 13.
        if (level.dimension() == Level.OVERWORLD && holder instanceof ServerPlayer player
                && (player.getMainHandItem() == stack || player.getOffhandItem() == stack)
                && Math.floorMod(level.getGameTime() + player.getId(), 20L) == 0) {
            track(level, player, stack, false);
        }
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
            if (serverLevel.dimension() != Level.OVERWORLD) {
                serverPlayer.sendOverlayMessage(Component.translatable("item.experience_works.dungeon_compass.overworld"));
            } else {
                Search search = track(serverLevel, serverPlayer, player.getItemInHand(hand), true);
                if (search.target() == null) {
                    serverPlayer.sendOverlayMessage(Component.translatable("item.experience_works.dungeon_compass.missing"));
                } else {
                    // Horizontal only, e.g. 30 blocks off in X and 40 in Z reports 50.
                    int distance = (int) Math.round(Math.sqrt(horizontalDistanceSquared(player.blockPosition(), search.target())));
                    serverPlayer.sendOverlayMessage(Component.translatable("item.experience_works.dungeon_compass.located", distance));
                }
            }
        }
        return InteractionResult.SUCCESS;
    }

    private Search track(ServerLevel level, ServerPlayer player, ItemStack stack, boolean manual) {
        long now = level.getGameTime();
        BlockPos origin = player.blockPosition();
        Search search = searches.get(player);
        // && binds tighter than ||, so a search runs when there is no cache, when a manual use
        // comes after the manual cooldown, or when the auto cooldown has passed and the player has
        // moved far enough; a manual click 50 ticks after the last search, with the cooldown at
        // 80, reuses the old result. A null target is cached too, so a failed search is not
        // repeated any sooner.
        if (search == null || manual && now - search.tick() >= MANUAL_COOLDOWN
                || now - search.tick() >= AUTO_COOLDOWN
                && horizontalDistanceSquared(search.origin(), origin) >= (double) REFRESH_DISTANCE * REFRESH_DISTANCE) {
            BlockPos target = level.findNearestMapStructure(DungeonTowerStructure.LOCATABLE, origin, SEARCH_RADIUS, false);
            search = new Search(origin, target, now);
            searches.put(player, search);
        }
        // tracked=false leaves the needle unbound to a lodestone block; a null target gives an
        // empty position.
        LodestoneTracker tracker = new LodestoneTracker(
                Optional.ofNullable(search.target()).map(target -> GlobalPos.of(Level.OVERWORLD, target)),
                false
        );
        // Sets the component only when it changes, so the stack is not rewritten every second.
        if (!tracker.equals(stack.get(DataComponents.LODESTONE_TRACKER))) {
            stack.set(DataComponents.LODESTONE_TRACKER, tracker);
        }
        return search;
    }

    /**
     * Ignores Y; subtracting as doubles keeps large coordinate differences from overflowing int.
     */
    private static double horizontalDistanceSquared(BlockPos first, BlockPos second) {
        double x = (double) first.getX() - second.getX();
        double z = (double) first.getZ() - second.getZ();
        return x * x + z * z;
    }

    /**
     * The player position used for the search, the found structure position or null, and the game
     * tick of the search.
     */
    private record Search(BlockPos origin, BlockPos target, long tick) {
    }
}
