// Stand-in for Minecraft's ProjectileDeflection: how a projectile is turned away when deflected.
package net.minecraft.world.entity.projectile;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

@FunctionalInterface
public interface ProjectileDeflection {
    ProjectileDeflection NONE = (projectile, entity, random, motion) -> {
    };

    void deflect(Projectile projectile, Entity entity, RandomSource random, Vec3 motion);
}
