/*
 * Teleports a player next to the endpoint recorded for a portal-orb link. It first checks the
 * destination dimension, the world border, the block entity and the block state, then looks for a
 * standable spot near the orb. Each failure shows a translated overlay message and returns false.
 */
package dev.ixravo.world;

import dev.ixravo.GameplayConfig;
import dev.ixravo.block.NexusPortalOrbBlockEntity;
import dev.ixravo.block.PortalOrbBlockEntity;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public final class PortalOrbTravel {
    private PortalOrbTravel() {
    }

    public static boolean travel(ServerPlayer player, PortalOrbLink destinationLink) {
        GlobalPos target = PortalOrbLinks.get(player.level().getServer()).position(destinationLink).orElse(null);
        if (target == null) {
            return fail(player, "unavailable");
        }
        ServerLevel level = player.level().getServer().getLevel(target.dimension());
        BlockPos pos = target.pos();
        if (level == null || !level.getWorldBorder().isWithinBounds(pos)) {
            return fail(player, "unavailable");
        }
        // Loads the destination chunk so the block entity check below finds the orb even in an
        // unloaded area.
        level.getChunk(pos);
        BlockEntity entity = level.getBlockEntity(pos);
        // The destination must still be an orb holding this link, or a nexus orb that accepts it;
        // otherwise travel is refused as unavailable.
        boolean valid = entity instanceof PortalOrbBlockEntity orb && destinationLink.equals(orb.link())
                || entity instanceof NexusPortalOrbBlockEntity nexus && nexus.accepts(level, destinationLink);
        if (!valid || !GameplayConfig.content(level.getBlockState(pos))) {
            return fail(player, "unavailable");
        }
        // Tries positions within Manhattan distance 3 of the orb, skipping the orb's own block.
        // The player lands at the bottom centre of the first one SafeTeleport.canStand accepts and
        // keeps their rotation.
        for (BlockPos landing : BlockPos.withinManhattan(pos, 3)) {
            if (landing.equals(pos)) {
                continue;
            }
            Vec3 feet = Vec3.atBottomCenterOf(landing);
            if (SafeTeleport.canStand(level, player, feet)) {
                return player.teleportTo(level, feet.x, feet.y, feet.z, Set.of(), player.getYRot(), player.getXRot(), true);
            }
        }
        return fail(player, "unsafe");
    }

    /**
     * Returns false so callers can return its result directly.
     */
    public static boolean fail(ServerPlayer player, String message) {
        player.sendOverlayMessage(Component.translatable("item.experience_works.portal_orb." + message));
        return false;
    }
}
