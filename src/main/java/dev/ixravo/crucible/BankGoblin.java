/*
 * Guard entity tied to a crucible that wanders around a home point when calm. When a player hurts
 * it, it raises a timed alarm, shares it with nearby guards and BankSecurity, then chases that
 * player and casts delayed magic bolts until the alarm lapses or the player strays.
 * customServerAiStep drives all behaviour each server tick, while alarm and hurtServer start
 * alarms. The home point, origin and alarm state persist through the save-data methods.
 */
package dev.ixravo.crucible;

import dev.ixravo.GameplayConfig;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.monster.piglin.PiglinArmPose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public final class BankGoblin extends Piglin {
    /**
     * Synced to clients; while true, getArmPose shows the admiring pose.
     */
    private static final EntityDataAccessor<Boolean> CASTING = SynchedEntityData.defineId(BankGoblin.class, EntityDataSerializers.BOOLEAN);
    /**
     * bank is the crucible floor origin; patrol is the centre of idle wandering.
     */
    private BlockPos patrol, bank;
    private UUID offender;
    /**
     * Both values are game times: alarmUntil ends the current alarm, and backupAfter blocks a new
     * backup call until it passes.
     */
    private long alarmUntil, backupAfter;
    /**
     * Cooldown in ticks before a new cast may start.
     */
    private int spellDelay;
    /**
     * Ticks left in a cast in progress; zero means no cast.
     */
    private int cast;

    public BankGoblin(EntityType<? extends Piglin> type, Level level) {
        super(type, level);
        // Keeps the goblin from despawning or turning zombified, and gives it a blaze rod with
        // drop chance 0.
        setPersistenceRequired();
        setImmuneToZombification(true);
        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BLAZE_ROD));
        setDropChance(EquipmentSlot.MAINHAND, 0);
    }
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { super.defineSynchedData(builder); builder.define(CASTING, false); }
    public BlockPos bank() { return bank; }
    public void patrol(BlockPos pos) { patrol = pos.immutable(); }
    public void assignBank(BlockPos origin, BlockPos home) { bank = origin.immutable(); patrol = home.immutable(); }
    @Override public PiglinArmPose getArmPose() { return entityData.get(CASTING) ? PiglinArmPose.ADMIRING_ITEM : PiglinArmPose.DEFAULT; }

    public void alarm(ServerPlayer player, boolean callGuards) {
        // Does nothing off the server, for ineligible players, without an assigned bank, or with
        // crucible_security off.
        if (!(level() instanceof ServerLevel world) || !BankSecurity.eligible(world, player) || bank == null
                || !GameplayConfig.feature("crucible_security")) return;
        // An alarm is new when there is no offender or the previous alarm has expired; only a new
        // alarm can call backup.
        boolean newAlarm = offender == null || world.getGameTime() >= alarmUntil;
        offender = player.getUUID();
        alarmUntil = world.getGameTime() + BankSecurity.number("alarm_ticks", 600, 40, 12000);
        BankSecurity.record(world, bank, offender, alarmUntil);
        setTarget(player);
        if (callGuards) {
            // Passes the alarm to other guards of this bank within 32 blocks (1024 is 32 squared),
            // with callGuards false so the spread stops after one hop.
            for (BankGoblin guard : BankSecurity.guards(world, bank))
                if (guard != this && guard.distanceToSqr(this) <= 1024) guard.alarm(player, false);
            if (newAlarm && world.getGameTime() >= backupAfter) {
                // No second backup comes until this alarm window has passed, even if later hits
                // extend alarmUntil.
                backupAfter = alarmUntil;
                player.sendOverlayMessage(Component.translatable("entity.experience_works.bank_goblin.alarm"));
                world.playSound(null, blockPosition(), SoundEvents.PIGLIN_ANGRY, SoundSource.HOSTILE, 0.8F, 1.4F);
                BankSecurity.backup(world, bank, player);
            }
        }
    }

    @Override protected void customServerAiStep(ServerLevel world) {
        if (!GameplayConfig.content("bank_goblin")) return;
        // Until it has a bank, every 20 ticks it takes the nearest dungeon point within 64 blocks
        // horizontally and undoes the structure's stub offset (0, 22, -24) to get the origin.
        if (bank == null && tickCount % 20 == 0) GoblinDungeonLocations.get(world.getServer())
                .nearest(world.dimension(), blockPosition())
                .filter(point -> GoblinDungeonLocations.horizontalDistanceSquared(point.pos(), blockPosition()) <= 64 * 64)
                .ifPresent(point -> bank = point.pos().offset(0, -22, 24));
        if (patrol == null) patrol = blockPosition();
        if (spellDelay > 0) spellDelay--;

        ServerPlayer player = offender == null ? null : world.getServer().getPlayerList().getPlayer(offender);
        // The alarm clears if the offender is offline, time is up, they turn ineligible, the bank
        // is unknown, they are 80 or more blocks from the bank centre, or security is off.
        if (player == null || world.getGameTime() >= alarmUntil || !BankSecurity.eligible(world, player)
                || bank == null || player.distanceToSqr(Vec3.atCenterOf(bank)) >= 80 * 80
                || !GameplayConfig.feature("crucible_security")) {
            offender = null;
            setTarget(null);
            cast = 0;
            entityData.set(CASTING, false);
        } else {
            BankSecurity.record(world, bank, offender, alarmUntil);
            getLookControl().setLookAt(player, 30, 30);
            int distance = BankSecurity.number("spell_range", 14, 4, 48);
            // Chases until within about 77% of spell range; with range 14 that is sqrt(117.6),
            // roughly 10.8 blocks.
            if (distanceToSqr(player) > distance * distance * 0.6) getNavigation().moveTo(player, 1); else getNavigation().stop();
            if (hasLineOfSight(player) && distanceToSqr(player) <= distance * distance) {
                // A cast lasts ten ticks: cast is set to 10, drops by one each tick, and the bolt
                // fires on the tick it reaches zero, after which spellDelay starts.
                if (cast > 0 && --cast == 0) {
                    entityData.set(CASTING, false);
                    var from = getEyePosition();
                    var to = player.getEyePosition();
                    // Draws 11 evenly spaced particles from the goblin's eyes to the player's.
                    for (int i = 0; i <= 10; i++) {
                        var point = from.lerp(to, i / 10.0);
                        world.sendParticles(ParticleTypes.WITCH, point.x, point.y, point.z, 1, 0.03, 0.03, 0.03, 0);
                    }
                    player.hurtServer(world, world.damageSources().indirectMagic(this, this),
                            (float) BankSecurity.decimal("spell_damage", 3, 0, 30));
                    spellDelay = BankSecurity.number("spell_cooldown_ticks", 60, 10, 1200);
                } else if (cast == 0 && spellDelay == 0) {
                    cast = 10;
                    entityData.set(CASTING, true);
                }
            } else {
                // Losing sight or range cancels the cast, so the next one needs the full ten ticks
                // again.
                cast = 0;
                entityData.set(CASTING, false);
            }
            // While alarmed, the guard skips patrolling and idle looking.
            return;
        }

        // Every 60 ticks with no path running, it picks a random spot around patrol at the same
        // height; radius 6 gives offsets -6..6 each way. It walks there only if the chunk is
        // loaded, the block below is solid and the spot is air.
        if (tickCount % 60 == 0 && getNavigation().isDone()) {
            int radius = BankSecurity.number("patrol_radius", 6, 2, 16);
            BlockPos target = patrol.offset(world.getRandom().nextInt(radius * 2 + 1) - radius, 0,
                    world.getRandom().nextInt(radius * 2 + 1) - radius);
            if (world.hasChunkAt(target) && world.getBlockState(target.below()).isSolidRender()
                    && world.getBlockState(target).isAir()) getNavigation().moveTo(target.getX() + 0.5,
                            target.getY(), target.getZ() + 0.5, 0.65);
        }
        if (tickCount % 40 == 0) {
            Player nearby = world.getNearestPlayer(this, 8);
            if (nearby != null) getLookControl().setLookAt(nearby, 25, 25);
        }
    }

    @Override public boolean hurtServer(ServerLevel world, DamageSource source, float amount) {
        boolean hurt = super.hurtServer(world, source, amount);
        // Only damage that landed and whose causing entity is a player starts an alarm, and that
        // alarm calls the other guards.
        if (hurt && source.getEntity() instanceof ServerPlayer player) alarm(player, true);
        return hurt;
    }

    @Override protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Unset positions and offender are skipped and read back as null. Missing times read as 0,
        // which counts as already expired.
        if (patrol != null) output.store("BankPatrol", BlockPos.CODEC, patrol);
        if (bank != null) output.store("BankOrigin", BlockPos.CODEC, bank);
        if (offender != null) output.store("BankOffender", UUIDUtil.CODEC, offender);
        output.putLong("BankAlarmUntil", alarmUntil);
        output.putLong("BankBackupAfter", backupAfter);
    }
    @Override protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        patrol = input.read("BankPatrol", BlockPos.CODEC).orElse(null);
        bank = input.read("BankOrigin", BlockPos.CODEC).orElse(null);
        offender = input.read("BankOffender", UUIDUtil.CODEC).orElse(null);
        alarmUntil = input.getLongOr("BankAlarmUntil", 0L);
        backupAfter = input.getLongOr("BankBackupAfter", 0L);
    }
}
