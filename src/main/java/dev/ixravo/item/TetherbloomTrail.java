/*
 * Keeps a trail of breadcrumb positions laid as a player walks away from a tetherbloom they own,
 * spending one tetherbloom dust per breadcrumb, and shows the breadcrumbs as dust particles. A
 * use-block handler starts or clears the trail for a bloom. An end-of-level-tick handler records,
 * displays and prunes trails. findEntry lets a mob pick the nearest breadcrumb it can path to. All
 * three share the static per-level map of trails keyed by bloom position, so each bloom has at
 * most one trail.
 */
package dev.ixravo.item;

import dev.ixravo.GameplayConfig;
import dev.ixravo.ModBlocks;
import dev.ixravo.ModItems;
import dev.ixravo.block.TetherbloomBlock;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public final class TetherbloomTrail {
    /**
     * LIFETIME is in game ticks. SPACING is the horizontal distance in blocks between breadcrumbs.
     * JOIN_RADIUS is how far a breadcrumb may be from a mob for findEntry to consider it.
     */
    private static final int LIFETIME=GameplayConfig.integer("tetherbloom.trail_lifetime_ticks",6_000,20,72_000),SPACING=GameplayConfig.integer("tetherbloom.trail_spacing",10,1,64),MAX_MOVEMENT_PER_TICK=3,JOIN_RADIUS=GameplayConfig.integer("tetherbloom.trail_join_radius",16,1,64);
    private static final DustParticleOptions DUST=new DustParticleOptions(0xffc84d,0.85f);
    /**
     * Weak keys let a level's trails be dropped once nothing else references that level. The inner
     * map is keyed by bloom position, so starting a trail on the same bloom replaces the old one.
     */
    private static final Map<ServerLevel,Map<BlockPos,TetherbloomTrail>> TRAILS=new WeakHashMap<>();
    private static final String MESSAGE="item.experience_works.tetherbloom_dust.";
    private final UUID owner; private final BlockPos bloom;
    private final List<BlockPos> points=new ArrayList<>(); private final long expires;
    private boolean recording=true,cleared; private Vec3 lastPosition;
    /**
     * Horizontal distance from the bloom the player must reach before the next breadcrumb is laid.
     * It is raised by SPACING after each breadcrumb.
     */
    private double nextBreadcrumbDistance=SPACING;
    /**
     * The bloom is stored as point 0 so the trail has a fixed start. show and findEntry begin at
     * index 1, so the bloom itself is never drawn or joined.
     */
    private TetherbloomTrail(ServerPlayer player,BlockPos bloom,long now){owner=player.getUUID();this.bloom=bloom.immutable();lastPosition=player.position();expires=now+LIFETIME;points.add(this.bloom);}
    public static void register() {
        // Any block that is not a tetherbloom, or that the player may not interact with, passes so
        // other handlers can act.
        UseBlockCallback.EVENT.register((player,level,hand,hit)->{BlockPos pos=hit.getBlockPos();if(player.isSpectator()||!level.getBlockState(pos).is(ModBlocks.TETHERBLOOM)||!level.mayInteract(player,pos))return InteractionResult.PASS;
            boolean holdingDust=player.getItemInHand(hand).is(ModItems.TETHERBLOOM_DUST),clear=player.isShiftKeyDown();
            // A trail starts with dust in either hand, or is cleared by sneaking with an empty
            // main hand. The client returns SUCCESS without doing anything and leaves the work to
            // the server.
            if(!holdingDust&&!(clear&&hand==InteractionHand.MAIN_HAND&&player.getItemInHand(hand).isEmpty()))return InteractionResult.PASS;if(!(level instanceof ServerLevel server)||!(player instanceof ServerPlayer owner))return InteractionResult.SUCCESS;
            // On a bloom the player does not own, an empty-hand clear passes silently, while dust
            // use shows a message and consumes the click.
            if(!TetherbloomBlock.isOwned(server,pos,player.getUUID())){if(!holdingDust)return InteractionResult.PASS;player.sendOverlayMessage(Component.translatable(MESSAGE+"trail_unowned"));return InteractionResult.SUCCESS;}
            // Marking the replaced trail cleared makes isActive false for any mob still holding an
            // Entry that points at it.
            var trails=TRAILS.computeIfAbsent(server,ignored->new HashMap<>());TetherbloomTrail previous=trails.remove(pos);if(previous!=null)previous.cleared=true;
            if(clear){player.sendOverlayMessage(Component.translatable(MESSAGE+"trail_cleared"));}
            else{trails.values().stream().filter(trail->trail.owner.equals(player.getUUID())).forEach(trail->trail.recording=false);
                // The line above stops recording on the player's other trails in this level, so
                // only the new one lays breadcrumbs. The old trails stay visible until they expire
                // or are cleared.
                trails.put(pos.immutable(),new TetherbloomTrail(owner,pos,server.getGameTime()));player.sendOverlayMessage(Component.translatable(MESSAGE+"trail_started"));}
            return InteractionResult.SUCCESS;});
        ServerTickEvents.END_LEVEL_TICK.register(TetherbloomTrail::tick);
    }
    private static void tick(ServerLevel level){var trails=TRAILS.get(level);if(trails==null)return;long now=level.getGameTime();
        // A trail is dropped when it expires or when its bloom's chunk is loaded and the bloom no
        // longer belongs to the owner. An unloaded bloom chunk keeps the trail alive.
        trails.values().removeIf(trail->{if(now>=trail.expires||level.hasChunkAt(trail.bloom)&&!TetherbloomBlock.isOwned(level,trail.bloom,trail.owner)){trail.cleared=true;return true;}
            // Particles are sent only when game time is a multiple of 20. An empty level map is
            // removed so tick returns early afterwards.
            if(trail.recording)trail.record(level);if(now%20==0)trail.show(level);return false;});if(trails.isEmpty())TRAILS.remove(level);}
    /**
     * Recording stops for good if the owner is offline, in another level, dead or a spectator. It
     * also stops if they moved more than 3 blocks since the last tick (squared distance over 9),
     * as a teleport would.
     */
    private void record(ServerLevel level){ServerPlayer player=level.getServer().getPlayerList().getPlayer(owner);if(player==null||player.level()!=level||!player.isAlive()||player.isSpectator()||player.position().distanceToSqr(lastPosition)>9){recording=false;return;}
        // lastPosition is updated before the ground check, so jumping or riding does not trip the
        // 3-block check on the next tick. No breadcrumb is laid while the player is airborne,
        // riding or flying.
        lastPosition=player.position();if(!player.onGround()||player.isPassenger()||player.getAbilities().flying)return;BlockPos pos=player.blockPosition();
        // This is straight-line horizontal distance from the bloom, not distance walked. Circling
        // near the bloom therefore adds no breadcrumbs.
        double traveled=player.position().subtract(Vec3.atBottomCenterOf(bloom)).horizontalDistance();
        // Main inventory stacks are searched first and the offhand is the fallback. With SPACING
        // 10, being 12.3 blocks out against a threshold of 10 lays a breadcrumb and sets the next
        // threshold to 22.3.
        if(traveled<nextBreadcrumbDistance)return;ItemStack dust=player.getInventory().getNonEquipmentItems().stream().filter(stack->stack.is(ModItems.TETHERBLOOM_DUST)).findFirst().orElse(player.getOffhandItem());
        if(!dust.is(ModItems.TETHERBLOOM_DUST)){recording=false;player.sendOverlayMessage(Component.translatable(MESSAGE+"trail_out_of_dust"));return;}
        // The breadcrumb is the player's block position, not the point exactly SPACING from the
        // bloom.
        dust.consume(1,player);player.getInventory().setChanged();points.add(pos);nextBreadcrumbDistance=traveled+SPACING;}
    private void show(ServerLevel level){for(int i=1;i<points.size();i++){BlockPos pos=points.get(i);if(level.hasChunkAt(pos))level.sendParticles(DUST,pos.getX()+.5,pos.getY()+.12,pos.getZ()+.5,5,.18,.02,.18,0);}}
    /**
     * Gathers every breadcrumb of the owner's active trails that lies in a loaded chunk within
     * JOIN_RADIUS of the mob, measured squared (16 gives 256). It returns the first reachable one
     * together with its path, or null.
     */
    static Entry findEntry(ServerLevel level,Mob mob,UUID owner){var trails=TRAILS.get(level);if(trails==null)return null;List<Entry> candidates=new ArrayList<>();
        for(var trail:trails.values())if(trail.owner.equals(owner)&&trail.isActive(level))for(int index=1;index<trail.points.size();index++){BlockPos pos=trail.points.get(index);
            double distance=pos.distToCenterSqr(mob.position());if(distance<=JOIN_RADIUS*JOIN_RADIUS&&level.hasChunkAt(pos))candidates.add(new Entry(trail,index,distance,null));}
        // Nearest breadcrumb first; earlier points along the trail break ties.
        candidates.sort(Comparator.comparingDouble(Entry::distance).thenComparingInt(Entry::index));
        // Candidates are tried in sorted order, and only a path that actually reaches its target
        // is accepted.
        for(Entry candidate:candidates){Path path=mob.getNavigation().createPath(candidate.trail.point(candidate.index),1);
            if(path!=null&&path.canReach())return new Entry(candidate.trail,candidate.index,candidate.distance,path);}
        return null;}
    /**
     * isActive repeats tick's removal test and also checks the cleared flag, so trails removed by
     * the use handler stop counting at once.
     */
    BlockPos point(int index){return points.get(index);} BlockPos bloom(){return bloom;} boolean isActive(ServerLevel level){return !cleared&&level.getGameTime()<expires&&(!level.hasChunkAt(bloom)||TetherbloomBlock.isOwned(level,bloom,owner));}
    /**
     * index points into the trail's points; distance is squared; path stays null until a reachable
     * candidate is chosen.
     */
    record Entry(TetherbloomTrail trail,int index,double distance,Path path){}
}
