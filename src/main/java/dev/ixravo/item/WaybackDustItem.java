/*
 * Gives players a delayed return. Using the dust on the server stores the current dimension, block
 * position and exact coordinates in a persistent player attachment, together with an absolute
 * overworld game time at which the return fires. Using it again while a return is pending pushes
 * that time back by the configured extension and keeps the first origin. A server-tick hook,
 * started by register, walks every online player and shows a seconds countdown. When the time is
 * reached it removes the attachment and teleports the player back, but only if the spot exists,
 * lies inside the world limits and is free of blocks and liquid.
 */
package dev.ixravo.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.ixravo.IxraVo;
import dev.ixravo.GameplayConfig;

import java.util.Set;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class WaybackDustItem extends Item {
    private static final int TICKS_PER_SECOND = 20;
    /**
     * Ticks added per use. The value is read from the gameplay config, defaults to 200 (ten
     * seconds) and is limited to 1 through 12000.
     */
    private static final int EXTENSION = GameplayConfig.integer("wayback_dust.extension_ticks", 200, 1, 12000);
    private record ReturnTimer(GlobalPos origin, Vec3 position, long expires) {
        private static final Codec<ReturnTimer> CODEC = RecordCodecBuilder.create(instance -> instance.group(GlobalPos.CODEC.fieldOf("origin").forGetter(ReturnTimer::origin), Vec3.CODEC.fieldOf("position").forGetter(ReturnTimer::position), Codec.LONG.fieldOf("expires").forGetter(ReturnTimer::expires)).apply(instance, ReturnTimer::new));
    }
    /**
     * Persistent, so a pending return survives saving and reloading, and copied on death, so it
     * survives respawning. Expiry is an absolute game time, not a remaining count.
     */
    private static final AttachmentType<ReturnTimer> TIMER = AttachmentRegistry.<ReturnTimer>builder()
            .persistent(ReturnTimer.CODEC).copyOnDeath().buildAndRegister(IxraVo.id("wayback_timer"));

    public WaybackDustItem(Properties properties) { super(properties); }

    /**
     * Must be called once at startup, or no countdown or return ever fires. Every player is
     * measured against the overworld clock, so expiry times compare the same way in every
     * dimension.
     */
    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            long now = server.overworld().getGameTime();
            for (ServerPlayer player : server.getPlayerList().getPlayers()) tick(player, now);
        });
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer serverPlayer) {
            long now = serverPlayer.level().getServer().overworld().getGameTime();
            ReturnTimer current = serverPlayer.getAttached(TIMER);
            // A timer can still be attached after its expiry, because tick skips dead players.
            // Using dust then performs the overdue return at once, without consuming an item or
            // extending anything.
            if (current != null && current.expires() <= now) {
                tick(serverPlayer, now);
                return InteractionResult.SUCCESS;
            }
            // With the default 200, a first use at game time 1000 expires at 1200. A second use at
            // 1100 moves that to 1400 but keeps the original origin and coordinates.
            ReturnTimer timer = current == null ? new ReturnTimer(
                    GlobalPos.of(level.dimension(), player.blockPosition()), player.position(), now + EXTENSION)
                    : new ReturnTimer(current.origin(), current.position(), current.expires() + EXTENSION);
            serverPlayer.setAttached(TIMER, timer);
            player.getItemInHand(hand).consume(1, player);
            showCountdown(serverPlayer, timer.expires() - now);
        }
        return InteractionResult.SUCCESS;
    }

    private static void tick(ServerPlayer player, long now) {
        ReturnTimer timer = player.getAttached(TIMER);
        if (timer == null || !player.isAlive()) return;
        long remaining = timer.expires() - now;
        if (remaining > 0) {
            // Updates the overlay only when the remaining ticks make a whole number of seconds,
            // which is once per second with the default extension.
            if (remaining % TICKS_PER_SECOND == 0) showCountdown(player, remaining);
            return;
        }
        // The timer is removed before any checks, so a blocked return is reported once and never
        // retried.
        player.removeAttached(TIMER);
        var destination = player.level().getServer().getLevel(timer.origin().dimension());
        var origin = timer.origin().pos();
        if (destination != null && destination.isInsideBuildHeight(origin) && destination.getWorldBorder().isWithinBounds(origin)) {
            // Loads the chunk holding the origin so that the collision and liquid checks read its
            // actual blocks.
            destination.getChunk(origin);
            var feet = timer.position();
            // Shifts the player's current hitbox by the offset to the stored coordinates, giving
            // the box the player would occupy after teleporting.
            var box = player.getBoundingBox().move(feet.subtract(player.position()));
            if (destination.noCollision(player, box) && !destination.containsAnyLiquid(box)
                    && player.teleportTo(destination, feet.x, feet.y, feet.z, Set.of(), player.getYRot(), player.getXRot(), true)) {
                player.resetFallDistance();
                player.sendOverlayMessage(Component.translatable("item.experience_works.wayback_dust.returned"));
                return;
            }
        }
        player.sendOverlayMessage(Component.translatable("item.experience_works.wayback_dust.blocked"));
    }

    private static void showCountdown(ServerPlayer player, long ticks) {
        // Rounds up to whole seconds: 200 ticks shows 10, 181 shows 10 and 180 shows 9.
        player.sendOverlayMessage(Component.translatable("item.experience_works.wayback_dust.countdown", (ticks + TICKS_PER_SECOND - 1) / TICKS_PER_SECOND));
    }
}
