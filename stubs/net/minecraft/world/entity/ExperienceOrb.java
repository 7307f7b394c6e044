// Stand-in for Minecraft's ExperienceOrb: an orb worth a value, merged count times.
package net.minecraft.world.entity;

import dev.ixravo.mixin.ExperienceOrbAccessor;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity implements ExperienceOrbAccessor {
    private int value;
    private int count = 1;
    private int age;

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        super(EntityTypes.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        this.value = value;
    }

    /**
     * Spawns one orb with the whole amount; the game splits it into orb sizes and merges with
     * nearby orbs.
     */
    public static void award(ServerLevel level, Vec3 pos, int amount) {
        awardWithDirection(level, pos, Vec3.ZERO, amount);
    }

    public static void awardWithDirection(ServerLevel level, Vec3 pos, Vec3 direction, int amount) {
        if (amount <= 0) return;
        ExperienceOrb orb = new ExperienceOrb(level, pos.x, pos.y, pos.z, amount);
        orb.setDeltaMovement(direction);
        level.addFreshEntity(orb);
    }

    public int getValue() {
        return value;
    }

    @Override
    public int ixravo$getCount() {
        return count;
    }

    @Override
    public void ixravo$setCount(int count) {
        this.count = count;
    }

    /**
     * No pickup delay or mending repair here, unlike the game.
     */
    @Override
    public void playerTouch(Player player) {
        if (level().isClientSide() || isRemoved()) return;
        player.giveExperiencePoints(value);
        if (--count <= 0) discard();
    }

    @Override
    public void tick() {
        super.tick();
        Vec3 motion = getDeltaMovement();
        if (motion.lengthSqr() > 1.0E-7D) {
            setPos(position().add(motion));
            setDeltaMovement(motion.scale(0.98D));
        }
        if (++age >= 6000) discard();
    }
}
