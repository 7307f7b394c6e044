/*
 * Client-side visor HUD driven by a head cybernetic whose level comes from Cybernetics.worn. On
 * every client tick, tick drops all state when that level is zero or there is no level or
 * connection. Otherwise, every fifth tick or on a level change, it rescans rendered entities into
 * the shared targets list and keeps one waypoint per hostile target in the connection's waypoint
 * manager, recording each in markers so it can later be removed. render reads the same targets
 * list each frame: at level 2 and up it tints the screen edges toward nearby hostiles, and at
 * level 3 and up it also draws an arrow toward every target.
 */
package dev.ixravo;

import dev.ixravo.item.Cybernetics;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.waypoints.ClientWaypointManager;
import net.minecraft.network.protocol.game.ClientboundTrackedWaypointPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.waypoints.TrackedWaypoint;
import net.minecraft.world.waypoints.Waypoint;
import net.minecraft.world.waypoints.WaypointStyleAsset;
import net.minecraft.world.waypoints.WaypointStyleAssets;

/** Visor HUD: waypoints on nearby hostiles, danger edges and direction arrows. */
final class MobDetectionHud {
    /**
     * Style key in the waypoint style asset registry, given to every marker icon this class
     * creates.
     */
    static final ResourceKey<WaypointStyleAsset> STYLE = ResourceKey.create(
            WaypointStyleAssets.DEFAULT.registryKey(),
            IxraVo.id("mob_detection"));
    /**
     * Refilled only on scan ticks, sorted nearest first and capped, so between scans render sees
     * entries up to five ticks old and must recheck them.
     */
    private static final List<LivingEntity> targets = new ArrayList<>();
    /**
     * Keyed by the derived marker UUID, holding the last waypoint handed to the manager; decides
     * track versus update and what to untrack.
     */
    private static final Map<UUID, TrackedWaypoint> markers = new HashMap<>();
    /**
     * Manager and level remembered from the last tick so a world or connection change can be
     * detected and old markers removed from the manager that owns them.
     */
    private static ClientWaypointManager manager;
    private static ClientLevel level;
    /**
     * Counts only ticks where the level value is unchanged; a rescan runs when it reaches a
     * multiple of 5.
     */
    private static int ticks;
    /**
     * Last value from Cybernetics.worn, reset to 0 by clear; render draws nothing below 2.
     */
    private static int tier;
    private static final int RED = 0xFFFF4040;
    private static final int GREEN = 0xFF65E878;
    private static final int PURPLE = 0xFFBC73FF;

    private MobDetectionHud() {}

    /**
     * Hooks the scan to the end of each client tick, wipes state on disconnect, and draws the
     * overlay in a HUD layer right after the crosshair.
     */
    static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(MobDetectionHud::tick);
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> clear());
        HudElementRegistry.attachElementAfter(
                VanillaHudElements.CROSSHAIR,
                IxraVo.id("mob_detection"),
                (g, deltaTracker) -> render(g, deltaTracker.getGameTimeDeltaPartialTick(false))
        );
    }

    static boolean hostile(LivingEntity entity, Player player) {
        // && binds tighter than ||, so this is any Enemy, or any Mob whose current target is this
        // player, such as a provoked neutral mob.
        return entity instanceof Enemy || entity instanceof Mob mob && mob.getTarget() == player;
    }

    static int color(LivingEntity entity, Player player) {
        // Players are purple even when they are aiming at us; otherwise hostiles are red and every
        // other mob is green.
        if (entity instanceof net.minecraft.world.entity.player.Player) return PURPLE;
        return hostile(entity, player) ? RED : GREEN;
    }

    private static void clear() {
        // Markers must be untracked before the manager reference is dropped, or they would stay in
        // that manager.
        if (manager != null) markers.values().forEach(manager::untrackWaypoint);
        markers.clear();
        targets.clear();
        manager = null;
        level = null;
        tier = 0;
    }

    private static void tick(Minecraft client) {
        int active = Cybernetics.worn(client.player, EquipmentSlot.HEAD, "mob_detection");
        if (active == 0 || client.level == null || client.getConnection() == null) {
            clear();
            return;
        }
        // Clearing first untracks the old markers on the old manager before the new world's
        // manager is adopted.
        if (level != client.level || manager != client.getConnection().getWaypointManager()) {
            clear();
            level = client.level;
            manager = client.getConnection().getWaypointManager();
        }
        boolean changed = tier != active;
        tier = active;
        // A level change forces an immediate rescan and skips the counter; otherwise only every
        // fifth tick continues.
        if (!changed && ++ticks % 5 != 0) return;

        // Range in blocks, clamped to 4–128 and compared squared below, so the default 24 admits
        // entities within 576 squared blocks.
        int range = GameplayConfig.integer("visor.mob_detection_range", 24, 4, 128);
        int limit = GameplayConfig.integer("visor.mob_detection_limit", 64, 1, 256);
        targets.clear();
        for (var entity : level.entitiesForRendering()) {
            // Keeps living mobs and other players that are alive, visible, not spectating and
            // within range.
            if (entity instanceof LivingEntity living && entity != client.player
                    && entity.isAlive() && !entity.isInvisible() && !entity.isSpectator()
                    && (entity instanceof Mob || entity instanceof net.minecraft.world.entity.player.Player)
                    && entity.distanceToSqr(client.player) <= range * range) targets.add(living);
        }
        targets.sort(Comparator.comparingDouble(e -> e.distanceToSqr(client.player)));
        // Trims the farthest first: with 70 candidates and a limit of 64, the six most distant are
        // dropped.
        if (targets.size() > limit) targets.subList(limit, targets.size()).clear();

        HashSet<UUID> retained = new HashSet<>();
        for (LivingEntity entity : targets) {
            if (!hostile(entity, client.player)) continue;
            // Name-based UUID built from a fixed prefix plus the entity's own UUID, so the same
            // entity maps to the same marker on every scan.
            UUID id = UUID.nameUUIDFromBytes(
                    ("experience_works:detector:" + entity.getUUID()).getBytes(StandardCharsets.UTF_8));
            retained.add(id);
            var icon = new Waypoint.Icon();
            icon.style = STYLE;
            icon.color = Optional.of(RED);
            // The packet factory is used only to build the tracked waypoint at the entity's block
            // position.
            var waypoint = ClientboundTrackedWaypointPacket
                    .addWaypointPosition(id, icon, entity.blockPosition()).waypoint();
            if (markers.containsKey(id)) manager.updateWaypoint(waypoint);
            else manager.trackWaypoint(waypoint);
            markers.put(id, waypoint);
        }
        // Untracks markers whose entity was not kept this scan, whether it died, left range, fell
        // past the limit or stopped being hostile.
        var it = markers.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            if (!retained.contains(entry.getKey())) {
                manager.untrackWaypoint(entry.getValue());
                it.remove();
            }
        }
    }

    /** Bearing of a horizontal offset relative to the player's yaw, in radians. */
    static double angle(double dx, double dz, double yaw) {
        // atan2(-dx, dz) gives the world bearing where +Z is 0 and -X is +90 degrees, matching the
        // yaw convention; subtracting yaw makes 0 straight ahead and positive to the right, e.g.
        // yaw 0 and an entity at +5 Z give 0.
        return Math.atan2(-dx, dz) - Math.toRadians(yaw);
    }

    private static void render(GuiGraphicsExtractor g, float partialTick) {
        Minecraft client = Minecraft.getInstance();
        // Nothing is drawn while any screen is open or below level 2.
        if (tier < 2 || client.player == null || client.gui.screen() != null) return;
        LocalPlayer player = client.player;
        Vec3 eye = player.getPosition(partialTick);
        double yaw = player.getYRot(partialTick);
        double left = 0;
        double right = 0;
        double top = 0;
        double bottom = 0;
        // Same config key as the scan; here the true 3D distance is compared, not the square.
        double range = GameplayConfig.integer("visor.mob_detection_range", 24, 4, 128);
        for (LivingEntity entity : targets) {
            // Skips stale entries that died, changed level or turned invisible since the last
            // scan.
            if (!entity.isAlive() || entity.level() != client.level || entity.isInvisible()) continue;
            Vec3 delta = entity.getPosition(partialTick).subtract(eye);
            double distance = delta.length();
            if (distance > range) continue;
            double a = angle(delta.x, delta.z, yaw);
            double dx = Math.sin(a);
            // Screen-space direction: sin gives rightward, and -cos makes straight ahead point up,
            // since screen y grows downward.
            double dy = -Math.cos(a);
            if (!hostile(entity, player)) continue;
            // Danger falls linearly from 1 at contact to 0 at range; at range 24 and distance 6 it
            // is 0.75, and a hostile directly to the right puts 0.75 into right only.
            double danger = Math.max(0, 1 - distance / range);
            left = Math.max(left, danger * Math.max(0, -dx));
            right = Math.max(right, danger * Math.max(0, dx));
            top = Math.max(top, danger * Math.max(0, -dy));
            bottom = Math.max(bottom, danger * Math.max(0, dy));
        }
        int w = g.guiWidth();
        int h = g.guiHeight();
        // Edge band at least 8 pixels, else one twelfth of the shorter side, e.g. 22 for a 480 by
        // 270 GUI.
        int thickness = Math.max(8, Math.min(w, h) / 12);
        double opacity = GameplayConfig.decimal("visor.mob_detection_edge_opacity", 0.45, 0, 1);
        for (int i = 0; i < thickness; i++) {
            // Opacity drops linearly inward; with opacity 0.45 and right at 0.75 the outermost
            // column has strength 0.3375, alpha 86.
            double fade = opacity * (1 - i / (double) thickness);
            if (left > 0) g.fill(i, 0, i + 1, h, color(left * fade));
            if (right > 0) g.fill(w - i - 1, 0, w - i, h, color(right * fade));
            if (top > 0) g.fill(0, i, w, i + 1, color(top * fade));
            if (bottom > 0) g.fill(0, h - i - 1, w, h - i, color(bottom * fade));
        }
        // Arrows need level 3 and are drawn for every target, not only hostiles, colored by
        // color(entity, player).
        if (tier < 3) return;
        for (LivingEntity entity : targets) {
            if (!entity.isAlive() || entity.level() != client.level || entity.isInvisible()) continue;
            Vec3 delta = entity.getPosition(partialTick).subtract(eye);
            if (delta.length() > range) continue;
            double a = angle(delta.x, delta.z, yaw);
            double dx = Math.sin(a);
            double dy = -Math.cos(a);
            // Places the arrow where its direction meets a rectangle inset 12 pixels from the
            // sides and 16 from top and bottom, taking whichever edge is hit first; the 0.0001
            // floor avoids dividing by zero. On a 480 by 270 GUI a target directly right gives
            // scale 228, so x 468 and y 135.
            double scale = Math.min((w / 2.0 - 12) / Math.max(0.0001, Math.abs(dx)),
                    (h / 2.0 - 16) / Math.max(0.0001, Math.abs(dy)));
            // The arrow shape points up, so rotating it by the same angle aligns it with (dx, dy).
            arrow(g, (float) (w / 2.0 + dx * scale), (float) (h / 2.0 + dy * scale),
                    (float) a, color(entity, player));
        }
    }

    private static int color(double strength) {
        // Edge strength becomes the alpha byte, clamped to 0–255, over a fixed red RGB.
        int alpha = (int) Math.clamp(strength * 255, 0, 255);
        return (alpha << 24) | 0xE51C32;
    }

    /**
     * Draws in a pushed pose so the translate and rotate do not leak into later HUD drawing; the
     * pop must match the push.
     */
    private static void arrow(GuiGraphicsExtractor g, float x, float y, float rotation, int color) {
        var pose = g.pose();
        pose.pushMatrix();
        pose.translate(x, y).rotate(rotation);
        // Nine dark rows, each one pixel wider on both sides and offset one row up from the seven
        // colored rows, so a one-pixel outline surrounds the colored triangle.
        for (int row = 0; row < 9; row++) {
            int half = row / 2;
            g.fill(-half - 1, row - 6, half + 2, row - 5, 0xEA16131E);
        }
        for (int row = 0; row < 7; row++) {
            int half = row / 2;
            g.fill(-half, row - 5, half + 1, row - 4, color);
        }
        pose.popMatrix();
    }
}
