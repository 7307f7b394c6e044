/*
 * Grants and keeps up flight for players wearing one of the recognized wing chest items, and lets
 * them switch between elytra gliding and powered flight. The register method wires a serverbound
 * toggle packet and an end-of-server-tick loop that runs tick for every online player. Per-player
 * state lives in four persistent attachments: a marker that this code set mayfly, the flying speed
 * to restore, a counter of flying ticks toward the next experience charge, and the gliding-mode
 * flag. toggleMode flips the flag and applies the change at once, while tick grants, charges and
 * revokes flight every tick.
 */
package dev.ixravo.item;

import com.mojang.serialization.Codec;

import dev.ixravo.CreativeArmor;
import dev.ixravo.EmblazonedNetheriteItems;
import dev.ixravo.EndericItems;
import dev.ixravo.EnergeticDiamondItems;
import dev.ixravo.IxraVo;
import dev.ixravo.GameplayConfig;
import dev.ixravo.ModItems;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.item.ItemStack;

/**
 * Server-authoritative flight for tiered wings, switching between gliding and XP-powered flight.
 *
 * <p>Powered flight consumes one experience point every {@code ticksPerXp} ticks of flying.</p>
 */
public final class InfusedFlight {
    /**
     * Marks that mayfly was turned on here, so revoking only removes flight this code granted and
     * leaves flight from any other source alone.
     */
    private static final AttachmentType<Boolean> FLIGHT_GRANTED = AttachmentRegistry.createPersistent(IxraVo.id("elytra_flight_granted"), Codec.BOOL);
    private static final AttachmentType<Float> PREVIOUS_SPEED = AttachmentRegistry.createPersistent(IxraVo.id("elytra_previous_speed"), Codec.FLOAT);
    /**
     * Only values below ticksPerXp are ever stored, and the largest configurable interval is 1200,
     * so the counter never exceeds 1199.
     */
    private static final AttachmentType<Integer> FLIGHT_TICKS = AttachmentRegistry.createPersistent(IxraVo.id("elytra_flight_ticks"), Codec.intRange(0, 1199));
    private static final AttachmentType<Boolean> GLIDING_MODE = AttachmentRegistry.createPersistent(IxraVo.id("elytra_gliding_mode"), Codec.BOOL);

    private InfusedFlight() {
    }

    public static void register() {
        PayloadTypeRegistry.serverboundPlay().register(ToggleMode.TYPE, ToggleMode.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(ToggleMode.TYPE, (message, context) -> {
            var player = context.player();
            // Ignores the toggle while any container screen other than the player's own inventory
            // is open.
            if (player.containerMenu == player.inventoryMenu) {
                toggleMode(player);
            }
        });
        ServerTickEvents.END_SERVER_TICK.register(server -> server.getPlayerList().getPlayers().forEach(InfusedFlight::tick));
    }

    public static boolean isTieredWings(ItemStack stack) {
        return FlightTier.of(stack) != null;
    }

    public static boolean isGlidingMode(ServerPlayer player) {
        return player.getAttachedOrElse(GLIDING_MODE, false);
    }

    /**
     * Returns true only when the mode actually changed. Wings one use from breaking are refused,
     * e.g. max damage 432 with damage 431 fails because 431 >= 431.
     */
    public static boolean toggleMode(ServerPlayer player) {
        var wings = player.getItemBySlot(EquipmentSlot.CHEST);
        if (!GameplayConfig.feature("flight") || !GameplayConfig.content(wings)
                || !player.isAlive() || player.isSpectator() || !isTieredWings(wings)
                || wings.getDamageValue() >= wings.getMaxDamage() - 1) {
            return false;
        }

        // The new mode; switching to powered flight needs at least one experience point unless the
        // player is in creative mode or wears the creative chestplate.
        boolean gliding = !isGlidingMode(player);
        if (!gliding && !player.isCreative() && !CreativeArmor.isChestplate(wings)
                && PlayerExperience.points(player) <= 0L) {
            player.sendOverlayMessage(Component.translatable("message.experience_works.flight.need_xp"));
            return false;
        }

        player.setAttached(GLIDING_MODE, gliding);
        // In survival with granted flight, revoke clears mayfly and flying; otherwise only the
        // marker and speed are reset, so a creative player keeps the flight the game mode gives.
        if (gliding) {
            if (!player.isCreative() && player.getAttachedOrElse(FLIGHT_GRANTED, false)) {
                revoke(player);
            } else {
                player.removeAttached(FLIGHT_GRANTED);
                restoreSpeed(player);
                player.getAbilities().flying = false;
                player.onUpdateAbilities();
            }
            // Starts gliding straight away if the player is airborne and able to.
            player.tryToStartFallFlying();
        } else {
            // Running tick here grants mayfly without waiting a tick; an airborne player not in
            // liquid or riding then leaves gliding for flying, and fall distance is reset so the
            // glide so far does not cause fall damage.
            tick(player);
            if (player.getAbilities().mayfly && !player.onGround() && !player.isInLiquid() && !player.isPassenger()) {
                player.stopFallFlying();
                player.getAbilities().flying = true;
                player.resetFallDistance();
                player.onUpdateAbilities();
            }
        }
        player.sendOverlayMessage(Component.translatable(gliding
                ? "message.experience_works.flight.gliding"
                : "message.experience_works.flight.powered"));
        return true;
    }

    private static void tick(ServerPlayer player) {
        Abilities abilities = player.getAbilities();
        ItemStack wings = player.getItemBySlot(EquipmentSlot.CHEST);
        FlightTier tier = FlightTier.of(wings);
        // Wings count as usable only outside gliding mode and with more than one durability point
        // left, the same limit toggleMode uses.
        boolean usable = GameplayConfig.feature("flight") && GameplayConfig.content(wings) && player.isAlive()
                && tier != null
                && !isGlidingMode(player)
                && wings.getDamageValue() < wings.getMaxDamage() - 1;

        // Creative and spectator modes already give flight, so only speed is managed: creative
        // players with usable wings get the tier speed, all others get their saved speed back.
        if (player.isCreative() || player.isSpectator()) {
            player.removeAttached(FLIGHT_GRANTED);
            boolean changed = player.isCreative() && usable ? applySpeed(player, tier) : restoreSpeed(player);
            if (changed) {
                player.onUpdateAbilities();
            }
            return;
        }

        boolean granted = player.getAttachedOrElse(FLIGHT_GRANTED, false);
        // The creative chestplate flies without experience; every other tier needs at least one
        // point.
        boolean eligible = usable && (tier == FlightTier.CREATIVE || PlayerExperience.points(player) > 0L);

        // Takes over only when mayfly is off or was granted here, so flight from another source is
        // never overridden.
        if (eligible && (!abilities.mayfly || granted)) {
            boolean speedChanged = applySpeed(player, tier);
            // Syncs abilities to the client only when something changed, not every tick.
            if (!abilities.mayfly || speedChanged) {
                player.setAttached(FLIGHT_GRANTED, true);
                abilities.mayfly = true;
                player.onUpdateAbilities();
            }
            // Charges only while actually flying. For INFUSED (20), ticks 1 to 19 are stored and
            // the 20th clears the counter and takes one point, so one point per 20 flying ticks.
            if (abilities.flying && tier != FlightTier.CREATIVE) {
                int ticks = player.getAttachedOrElse(FLIGHT_TICKS, 0) + 1;
                if (ticks < tier.ticksPerXp) {
                    player.setAttached(FLIGHT_TICKS, ticks);
                } else {
                    player.removeAttached(FLIGHT_TICKS);
                    player.giveExperiencePoints(-1);
                    // Spending the last point revokes flight immediately rather than waiting for
                    // the next tick's eligibility check.
                    if (PlayerExperience.points(player) == 0) {
                        revoke(player);
                    }
                }
            }
        } else if (granted) {
            revoke(player);
        } else if (restoreSpeed(player)) {
            player.onUpdateAbilities();
        }
    }

    /**
     * Saves the speed only when none is saved yet, so repeated calls keep the original speed
     * instead of the tier speed; returns true only if the speed changed.
     */
    private static boolean applySpeed(ServerPlayer player, FlightTier tier) {
        Abilities abilities = player.getAbilities();
        if (!player.hasAttached(PREVIOUS_SPEED)) {
            player.setAttached(PREVIOUS_SPEED, abilities.getFlyingSpeed());
        }
        if (abilities.getFlyingSpeed() == tier.speed) {
            return false;
        }
        abilities.setFlyingSpeed(tier.speed);
        return true;
    }

    /**
     * Removing the attachment makes restoring one-shot: a second call finds nothing and returns
     * false.
     */
    private static boolean restoreSpeed(ServerPlayer player) {
        Float previousSpeed = player.removeAttached(PREVIOUS_SPEED);
        if (previousSpeed == null) {
            return false;
        }
        player.getAbilities().setFlyingSpeed(previousSpeed);
        return true;
    }

    private static void revoke(ServerPlayer player) {
        player.removeAttached(FLIGHT_GRANTED);
        restoreSpeed(player);
        Abilities abilities = player.getAbilities();
        abilities.mayfly = false;
        abilities.flying = false;
        player.onUpdateAbilities();
    }

    /**
     * Empty payload; the unit codec writes no bytes and decodes to the shared INSTANCE.
     */
    public record ToggleMode() implements CustomPacketPayload {
        public static final ToggleMode INSTANCE = new ToggleMode();
        public static final Type<ToggleMode> TYPE = new Type<>(
                IxraVo.id("toggle_elytra_flight_mode")
        );
        public static final StreamCodec<RegistryFriendlyByteBuf, ToggleMode> CODEC = StreamCodec.unit(INSTANCE);

        @Override
        public Type<ToggleMode> type() {
            return TYPE;
        }
    }

    /**
     * Each tier pairs a flying speed with the number of flying ticks per experience point. ENDERIC
     * and CREATIVE read the same speed setting (default 0.12, clamped to 0.01..0.5); CREATIVE's
     * zero interval is never used because charging skips that tier.
     */
    private enum FlightTier {
        INFUSED(0.055F, 20),
        ENERGETIC(0.075F, 30),
        EMBLAZONED(0.1F, 40),
        ENDERIC((float) GameplayConfig.decimal("enderic.flight_speed", 0.12, 0.01, 0.5),
                GameplayConfig.integer("enderic.flight_ticks_per_xp", 50, 1, 1200)),
        CREATIVE((float) GameplayConfig.decimal("enderic.flight_speed", 0.12, 0.01, 0.5), 0);

        private final float speed;
        private final int ticksPerXp;

        FlightTier(float speed, int ticksPerXp) {
            this.speed = speed;
            this.ticksPerXp = ticksPerXp;
        }

        /**
         * The creative chestplate is checked first so it wins over any other match; anything
         * unrecognized, including an empty stack, gives null.
         */
        static FlightTier of(ItemStack wings) {
            if (CreativeArmor.isChestplate(wings)) {
                return CREATIVE;
            }
            if (wings.is(EndericItems.ELYTRA) || wings.is(EndericItems.ARMORED_ELYTRA)) {
                return ENDERIC;
            }
            if (wings.is(ModItems.INFUSED_ELYTRA) || wings.is(ModItems.INFUSED_ARMORED_ELYTRA)) {
                return INFUSED;
            }
            if (wings.is(EnergeticDiamondItems.ELYTRA) || wings.is(EnergeticDiamondItems.ARMORED_ELYTRA)) {
                return ENERGETIC;
            }
            if (wings.is(EmblazonedNetheriteItems.ELYTRA) || wings.is(EmblazonedNetheriteItems.ARMORED_ELYTRA)) {
                return EMBLAZONED;
            }
            return null;
        }
    }
}
