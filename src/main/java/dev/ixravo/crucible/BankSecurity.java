/*
 * Guards a bank area by turning player block actions into goblin alarms and by placing goblin
 * guards. Fabric use, attack and break hooks installed by register feed observe, which picks the
 * nearest goblin that sees the player from inside a bank area and calls its alarm. record and
 * offender share a per-level alarm table keyed by bank origin, holding the offender and the game
 * tick the alarm ends. spawn finds a free standing spot near a wanted position; backup rings
 * spawns around a target and populate fills fixed patrol points up to a configured count.
 */
package dev.ixravo.crucible;

import dev.ixravo.GameplayConfig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class BankSecurity {
    /**
     * Weak keys let a level's table go once the level itself is no longer referenced; inner keys
     * are bank origins.
     */
    private static final Map<ServerLevel, Map<BlockPos, Alarm>> ALARMS = new WeakHashMap<>();
    /**
     * until is an absolute game tick; the alarm is active while game time is below it.
     */
    private record Alarm(UUID offender, long until) {}

    /**
     * Both readers prefix the key with crucible. and pass the default and bounds on to the shared
     * config.
     */
    public static int number(String key, int value, int min, int max) { return GameplayConfig.integer("crucible." + key, value, min, max); }
    public static double decimal(String key, double value, double min, double max) { return GameplayConfig.decimal("crucible." + key, value, min, max); }
    /**
     * The bank area is x within 28, z within 29, and y from 2 below to 34 above the origin; for
     * origin (0,64,0), (28,98,-29) is inside but (29,64,0) is not.
     */
    public static boolean inside(BlockPos origin, BlockPos p) { return Math.abs(p.getX()-origin.getX()) <= 28 && Math.abs(p.getZ()-origin.getZ()) <= 29 && p.getY() >= origin.getY()-2 && p.getY() <= origin.getY()+34; }
    /**
     * The box spans -35 to +35 around the origin, wider than the bank area, so goblins that stray
     * a few blocks out still count; only goblins bound to exactly this origin are returned.
     */
    public static List<BankGoblin> guards(ServerLevel world, BlockPos origin) { return world.getEntitiesOfClass(BankGoblin.class, new AABB(Vec3.atLowerCornerOf(origin.offset(-35,-3,-35)), Vec3.atLowerCornerOf(origin.offset(36,38,36))), g -> g.bank()!=null && g.bank().equals(origin)); }

    /**
     * An alarm is replaced only by one ending later: one ending at 500 keeps its offender when a
     * 400 alarm comes, and equal ends keep the old one. The key is made immutable because callers
     * may pass a mutable position.
     */
    public static void record(ServerLevel world, BlockPos bank, UUID player, long until) { Map<BlockPos,Alarm> map = ALARMS.computeIfAbsent(world, w -> new HashMap<>()); Alarm old = map.get(bank); if (old == null || old.until < until) map.put(bank.immutable(), new Alarm(player, until)); }
    /**
     * Null when there is no alarm, it has expired, or the offender is offline or no longer
     * eligible; expired entries stay in the table.
     */
    public static ServerPlayer offender(ServerLevel world, BlockPos bank) { Alarm alarm = ALARMS.getOrDefault(world, Map.of()).get(bank); if (alarm == null || world.getGameTime() >= alarm.until) return null; ServerPlayer p = world.getServer().getPlayerList().getPlayer(alarm.offender); return eligible(world,p)?p:null; }
    /**
     * Rules out players in another level, dead, spectating or with infinite materials, and
     * everyone on peaceful.
     */
    public static boolean eligible(ServerLevel world, Player p) { return p != null && p.level() == world && p.isAlive() && !p.isSpectator() && !p.hasInfiniteMaterials() && world.getDifficulty() != Difficulty.PEACEFUL; }

    public static void observe(ServerPlayer player, BlockPos block) { ServerLevel world = player.level(); if (!eligible(world,player) || !GameplayConfig.feature("crucible_security")) return;
        // Range defaults to 18, bounded 4..64. A goblin counts only if its bank area holds the
        // touched block, it is within range of the player rather than the block, and it can see
        // the player.
        int range = number("detection_range", 18, 4, 64); List<BankGoblin> observers = world.getEntitiesOfClass(BankGoblin.class, new AABB(block).inflate(range), g -> g.bank()!=null && inside(g.bank(), block) && g.distanceToSqr(player)<=range*range && g.hasLineOfSight(player));
        // Only the closest qualifying goblin is alarmed, so one action raises at most one alarm.
        observers.stream().min(Comparator.comparingDouble(g -> g.distanceToSqr(player))).ifPresent(g -> g.alarm(player,true));
    }
    public static void register() {
        // Container use is observed unless the player sneaks holding something; every hook returns
        // PASS so normal handling goes on.
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> { if (player instanceof ServerPlayer server && (level.getBlockEntity(hit.getBlockPos()) instanceof Container && (!player.isShiftKeyDown() || player.getItemInHand(hand).isEmpty()))) observe(server, hit.getBlockPos()); return InteractionResult.PASS; });
        AttackBlockCallback.EVENT.register((player, level, hand, pos, side) -> { if (player instanceof ServerPlayer server) observe(server,pos); return InteractionResult.PASS; });
        PlayerBlockBreakEvents.AFTER.register((world,player,pos,state,entity) -> { if (player instanceof ServerPlayer server) observe(server,pos); });
    }

    public static BankGoblin spawn(ServerLevel world, BlockPos bank, BlockPos desired, ServerPlayer target) {
        // Null when the content is off or the bank has reached the guard cap (default 48, bounded
        // 20..128). Square rings of radius 0 to 5 on the wanted Y are walked by their border cells
        // only, so radius 1 adds 8 cells; the first loaded cell in the bank area with two air
        // blocks over a sturdy top face and no goblin within 0.3 wins.
        if (!GameplayConfig.content("bank_goblin") || guards(world,bank).size() >= number("guard_cap",48,20,128)) return null; BlockPos safe=null; look:for(int r=0;r<=5;r++)for(int dx=-r;dx<=r;dx++)for(int dz=-r;dz<=r;dz++) if(r<=0||Math.abs(dx)==r||Math.abs(dz)==r){BlockPos p=desired.offset(dx,0,dz); if(world.hasChunkAt(p)&&inside(bank,p)&&world.getBlockState(p).isAir()&&world.getBlockState(p.above()).isAir()&&world.getBlockState(p.below()).isFaceSturdy(world,p.below(),Direction.UP)&&world.getEntitiesOfClass(BankGoblin.class,new AABB(p).inflate(.3)).isEmpty()){safe=p;break look;}}
        // The goblin is centred on the block and bound to the bank with the found spot; a target
        // is alarmed only after the entity joins the level.
        if (safe == null) return null; BankGoblin g = CrucibleContent.GOBLIN.create(world, EntitySpawnReason.STRUCTURE); if(g==null) return null; g.setPos(safe.getX()+.5,safe.getY(),safe.getZ()+.5);g.assignBank(bank,safe);world.addFreshEntity(g); if(target!=null)g.alarm(target,false);world.sendParticles(ParticleTypes.WITCH,safe.getX()+.5,safe.getY()+.4,safe.getZ()+.5,12,.3,.4,.3,.02);return g;
    }
    /**
     * Each spawn gets its own sector of the circle with a random angle inside it, at radius 5
     * rounded to whole blocks; with the default 3, spawn 0 lands between 0 and 120 degrees. Failed
     * spawns are not retried.
     */
    public static void backup(ServerLevel world, BlockPos bank, ServerPlayer target) { int count=number("backup_count",3,0,12); for(int i=0;i<count;i++){double angle=(i+world.getRandom().nextDouble())*Math.PI*2/Math.max(1,count);BlockPos desired=target.blockPosition().offset((int)Math.round(Math.sin(angle)*5),0,(int)Math.round(Math.cos(angle)*5));spawn(world,bank,desired,target);} }

    /**
     * Every goblin in the box is first rebound to this bank at its current position, whatever bank
     * it had.
     */
    public static int populate(ServerLevel world, BlockPos bank) { List<BankGoblin> current = world.getEntitiesOfClass(BankGoblin.class,new AABB(Vec3.atLowerCornerOf(bank.offset(-35,-3,-35)),Vec3.atLowerCornerOf(bank.offset(36,38,36)))); for(BankGoblin g:current)g.assignBank(bank,g.blockPosition()); int wanted=number("patrol_count",20,0,64); List<BlockPos> points=new ArrayList<>();
        // Floors at y offsets 1, 8, 15 and 22 each get six points mirrored on both sides, 24 in
        // all.
        for(int floor=0;floor<4;floor++){int y=floor*7+1;for(int side:new int[]{-1,1}){points.add(bank.offset(side*15,y,-7));points.add(bank.offset(side*15,y,7));points.add(bank.offset(side*7,y,-15));}}
        // Four more points make 28; the guard count is re-read before each spawn, so the loop
        // stops once wanted is reached, and spawn's own cap may stop it sooner.
        points.add(bank.offset(-2,22,-24));points.add(bank.offset(2,22,-24));points.add(bank.offset(-6,1,12));points.add(bank.offset(6,1,12)); for(BlockPos p:points){if(guards(world,bank).size()>=wanted)break;spawn(world,bank,p,null);} return guards(world,bank).size(); }
    /**
     * One position per chunk column over the bank area is checked; the shift floors negatives too.
     * For bank x 100, columns 4 to 8 are checked.
     */
    public static boolean loaded(ServerLevel world, BlockPos bank) { for(int x=(bank.getX()-28)>>4;x<=(bank.getX()+28)>>4;x++)for(int z=(bank.getZ()-29)>>4;z<=(bank.getZ()+29)>>4;z++) if(!world.hasChunkAt(new BlockPos(x<<4,bank.getY(),z<<4)))return false; return true; }
    private BankSecurity() {}
}
