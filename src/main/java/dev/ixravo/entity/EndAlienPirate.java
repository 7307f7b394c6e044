/*
 * A Vex variant that guards End ships and never despawns. guardShip spawns a configured number of
 * them around a ship origin and binds each one to that origin. Each server tick then checks
 * whether a guard has drifted past the guard radius; if so, it clears its target and steers it
 * back above the origin. It always holds a sword that never drops, and its health, damage and
 * experience come from config.
 */
package dev.ixravo.entity;

import dev.ixravo.EndericItems;
import dev.ixravo.GameplayConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/** Structure guard around End ships. Unlike an ordinary Vex, it returns to its bound
 *  origin when it strays beyond the guard radius. */
public final class EndAlienPirate extends Vex {
    public EndAlienPirate(EntityType<? extends Vex> type, Level level) {
        super(type, level);
        // Persistence keeps guards from despawning when no player is near.
        setPersistenceRequired();
        xpReward = GameplayConfig.integer("end_pirate.xp", 6, 0, 100);
    }

    public static AttributeSupplier.Builder attributes() {
        return Vex.createAttributes()
                .add(Attributes.MAX_HEALTH, GameplayConfig.decimal("end_pirate.health", 18.0D, 1.0D, 200.0D))
                .add(Attributes.ATTACK_DAMAGE, GameplayConfig.decimal("end_pirate.attack_damage", 4.0D, 0.0D, 50.0D))
                .add(Attributes.FOLLOW_RANGE, 32.0D);
    }

    @Override
    protected void populateDefaultEquipmentSlots(RandomSource random, DifficultyInstance difficulty) {
        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(EndericItems.SWORD));
        // A drop chance of 0 means the sword is never dropped on death.
        setDropChance(EquipmentSlot.MAINHAND, 0.0F);
    }

    @Override
    public void tick() {
        super.tick();
        // Beyond the guard radius, drop the target and fly back above the bound origin.
        if (!level().isClientSide() && getBoundOrigin() != null
                && getBoundOrigin().distSqr(blockPosition()) > Math.pow(GameplayConfig.integer("end_pirate.guard_radius", 48, 8, 256), 2.0D)) {
            setTarget(null); setIsCharging(false);
            BlockPos p = getBoundOrigin();
            // Aims at the horizontal centre of the origin block, two blocks above it.
            getMoveControl().setWantedPosition(p.getX() + 0.5D, p.getY() + 2.0D, p.getZ() + 0.5D, 1.0D);
        }
    }

    /** Spawns the configured number of guards around an End ship origin, unless the
     *  feature is off, the level isn't the End or the difficulty is peaceful. */
    public static void guardShip(ServerLevelAccessor level, BlockPos origin) {
        if (!level.getLevel().dimension().equals(Level.END) || !GameplayConfig.feature("end_ship_pirates")
                || level.getLevel().getDifficulty() == Difficulty.PEACEFUL) return;
        // A count of 0 spawns no guards.
        int count = GameplayConfig.integer("end_pirate.guards_per_ship", 3, 0, 8);
        for (int i = 0; i < count; i++) {
            EndAlienPirate p = (EndAlienPirate) ModEntities.END_ALIEN_PIRATE.create(level.getLevel(), EntitySpawnReason.STRUCTURE);
            // A failed create skips that guard without stopping the loop.
            if (p == null) continue;
            // Even-numbered guards go 2 blocks east and odd ones 2 blocks west, clamped inside the
            // origin's chunk; for origin x 31 (chunk span 16.5 to 31.5), 33.5 clamps to 31.5. Each
            // pair sits one block higher: i 0 and 1 at y+2, i 2 and 3 at y+3.
            p.setPos(Math.clamp(origin.getX() + 0.5D + (i % 2 == 0 ? 2 : -2), (origin.getX() >> 4) * 16 + 0.5D, (origin.getX() >> 4) * 16 + 15.5D),
                    origin.getY() + 2 + i / 2, origin.getZ() + 0.5D);
            // The origin is bound before spawn finalisation and before the guard joins the world.
            p.setBoundOrigin(origin);
            p.finalizeSpawn(level, level.getCurrentDifficultyAt(origin), EntitySpawnReason.STRUCTURE, null);
            level.addFreshEntity(p);
        }
    }
}
