/*
 * Staff item with four tiers. Depending on its teleport flag, it either moves the player onto a
 * free spot at the block they are looking at, within a per-tier reach, or launches them along
 * their look direction at a per-tier speed. A successful use then starts a cooldown and plays a
 * sound.
 */
package dev.ixravo.item;

import dev.ixravo.GameplayConfig;
import dev.ixravo.ModPotions;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class TravelStaffItem extends Item {
    /**
     * Indexed by tier-1, so tier must be 1 to 4.
     */
    private static final int[] REACH={
        GameplayConfig.integer("teleportation_staff.infused_range",16,1,128),
        GameplayConfig.integer("teleportation_staff.energetic_range",32,1,128),
        GameplayConfig.integer("teleportation_staff.emblazoned_range",48,1,128),
        GameplayConfig.integer("teleportation_staff.enderic_range",96,1,256)
    };
    /**
     * Launch speed is the length of the velocity set along the look vector, also indexed by
     * tier-1.
     */
    private static final double[] SPEED={
        GameplayConfig.decimal("travelling_staff.infused_speed",1.4,.05,8.0),
        GameplayConfig.decimal("travelling_staff.energetic_speed",1.95,.05,8.0),
        GameplayConfig.decimal("travelling_staff.emblazoned_speed",2.5,.05,8.0),
        GameplayConfig.decimal("travelling_staff.enderic_speed",3.25,.05,8.0)
    };
    private static final int COOLDOWN=GameplayConfig.integer("travel_staff.cooldown_ticks",20,0,12_000),
        SAFE_LANDING=GameplayConfig.integer("travelling_staff.safe_landing_ticks",600,1,12_000);
    private final int tier; private final boolean teleport;
    public TravelStaffItem(Properties p,int tier,boolean teleport){super(p);this.tier=tier;this.teleport=teleport;}
    @Override public InteractionResult use(Level level,Player player,InteractionHand hand){
        // Riders, spectators and entangled players fail before any side effect.
        if(player.isPassenger()||player.isSpectator()||player.hasEffect(ModPotions.ENTANGLED))return InteractionResult.FAIL;
        // Only the server moves the player. The client returns SUCCESS without changing anything.
        if(player instanceof ServerPlayer server){
            if(teleport){if(!teleport(server))return InteractionResult.FAIL;}
            else{server.setDeltaMovement(server.getLookAngle().scale(SPEED[tier-1]));server.syncVelocity=true;
                // From tier 2 the launch also grants Safe Landing, with its ambient, particle and
                // icon flags all off.
                if(tier>=2)server.addEffect(new MobEffectInstance(ModPotions.SAFE_LANDING,SAFE_LANDING,0,false,false,false));}
            // Cooldown and sound follow only a successful use, since a failed teleport has already
            // returned FAIL.
            server.getCooldowns().addCooldown(server.getItemInHand(hand),COOLDOWN);
            level.playSound(null,player.blockPosition(),SoundEvents.ENDERMAN_TELEPORT,SoundSource.PLAYERS,.6f,1.1f);}
        return InteractionResult.SUCCESS;}
    private boolean teleport(ServerPlayer player){ServerLevel level=player.level();Vec3 eye=player.getEyePosition();
        // Collision shapes block the ray, while fluids are ignored.
        BlockHitResult hit=level.clip(new ClipContext(eye,eye.add(player.getLookAngle().scale(REACH[tier-1])),ClipContext.Block.COLLIDER,ClipContext.Fluid.NONE,player));
        if(hit.getType()!=HitResult.Type.BLOCK)return false;
        // The space in front of the hit face is tried first, then the block above the hit block.
        // Looking at a wall therefore lands in front of it, or on top of it if the front is
        // blocked.
        for(BlockPos destination:new BlockPos[]{hit.getBlockPos().relative(hit.getDirection()),hit.getBlockPos().above()}){
            // The player's current bounding box is shifted so its bottom centre sits at the
            // destination.
            Vec3 target=Vec3.atBottomCenterOf(destination);AABB box=player.getBoundingBox().move(target.subtract(player.position()));
            // A destination is skipped if its chunk is unloaded, it is outside build height, the
            // box crosses the world border, collides with anything, or contains any liquid.
            if(!level.hasChunkAt(destination)||!level.isInsideBuildHeight(destination)||!level.getWorldBorder().isWithinBounds(box)||!level.noCollision(player,box)||level.containsAnyLiquid(box))continue;
            // Velocity and fall distance are cleared so the player does not carry momentum or fall
            // damage into the new spot.
            player.connection.teleport(target.x,target.y,target.z,player.getYRot(),player.getXRot());player.setDeltaMovement(Vec3.ZERO);player.resetFallDistance();return true;}
        return false;}
}
