/*
 * Runs the worn visor's mining torch, night vision and creeper warning for each server player.
 * Toggle payloads from the client flip per-player flags in STATES through toggle, and update, run
 * every server tick for every player, applies them: it refreshes or removes the night vision
 * effect, places a light block near the player and looks for creepers behind. Light blocks placed
 * by placeLight schedule a tick on themselves, and checkLight keeps such a block only while some
 * player's state still points at it.
 */
package dev.ixravo;

import dev.ixravo.item.Cybernetics;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class VisorAbilities {
    /**
     * Per-player flags; weak keys let departed player objects drop out.
     */
    private static final Map<ServerPlayer, State> STATES = new WeakHashMap<>();
    private static final int ALERT_RANGE = GameplayConfig.integer("visor.creeper_warning_range", 9, 1, 32);
    private static final int ALERT_COOLDOWN = GameplayConfig.integer("visor.creeper_warning_cooldown_ticks", 60, 10, 1200);
    /**
     * Delay in ticks between checks of a placed light block.
     */
    private static final int LIGHT_CHECK_TICKS = 8;

    private VisorAbilities() {
    }

    static void register() {
        PayloadTypeRegistry.serverboundPlay().register(Toggle.TYPE, Toggle.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(Toggle.TYPE, (message, context) ->
                toggle(context.player(), message.nightVision()));
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) update(player);
        });
    }

    /**
     * Refuses the toggle when the worn visor lacks the feature; night vision's effect is removed
     * first so update applies a fresh one when it turns on. Overlay key example: turning the torch
     * on gives message.experience_works.visor.mining_torch_on.
     */
    private static void toggle(ServerPlayer player, boolean nightVision) {
        activeTier(player);
        if (nightVision ? !allowsNightVision(player) : !allowsTorch(player)) return;
        State state = STATES.computeIfAbsent(player, ignored -> new State());
        boolean enabled;
        if (nightVision) {
            enabled = state.nightVision = !state.nightVision;
            player.removeEffect(ModPotions.VISOR_NIGHT_VISION);
        } else enabled = state.torch = !state.torch;
        update(player);
        player.sendOverlayMessage(Component.translatable("message.experience_works.visor."
                + (nightVision ? "night_vision" : "mining_torch") + (enabled ? "_on" : "_off")));
    }

    private static int activeTier(ServerPlayer player) {
        // Returns 3 for a living, non-spectator player with a Cybernetics piece on the head and 0
        // otherwise; update only compares it with 0.
        return player.isAlive() && !player.isSpectator() && Cybernetics.piece(
                player.getItemBySlot(EquipmentSlot.HEAD)) != null ? 3 : 0;
    }

    private static boolean allowsTorch(ServerPlayer player) {
        // The torch needs level 2 of the mining_torch part plus its feature switch; night vision
        // below needs level 3.
        return Cybernetics.worn(player, EquipmentSlot.HEAD, "mining_torch") >= 2
                && GameplayConfig.feature("visor_mining_torch");
    }

    private static boolean allowsNightVision(ServerPlayer player) {
        return Cybernetics.worn(player, EquipmentSlot.HEAD, "night_vision") >= 3
                && GameplayConfig.feature("visor_night_vision");
    }

    private static void update(ServerPlayer player) {
        // Without a visor the state is dropped, which also drops the torch's light position, so
        // checkLight will remove that block.
        if (activeTier(player) == 0) {
            STATES.remove(player);
            player.removeEffect(ModPotions.VISOR_NIGHT_VISION);
            return;
        }
        State state = STATES.computeIfAbsent(player, ignored -> new State());
        // Flags turned on earlier are cleared if the worn visor no longer allows them.
        if (!allowsTorch(player)) state.torch = false;
        if (!allowsNightVision(player)) state.nightVision = false;
        MobEffectInstance effect = player.getEffect(ModPotions.VISOR_NIGHT_VISION);
        // The effect lasts 60 ticks and is renewed once 20 or fewer remain, so it doesn't lapse
        // while on; its three false flags hide ambient styling, particles and icon.
        if (state.nightVision && (effect == null || effect.getDuration() <= 20))
            player.addEffect(new MobEffectInstance(ModPotions.VISOR_NIGHT_VISION, 60, 0, false, false, false));
        else if (!state.nightVision && effect != null) player.removeEffect(ModPotions.VISOR_NIGHT_VISION);

        ServerLevel level = player.level();
        long now = level.getServer().getTickCount();
        if (state.torch) {
            // The light position is found again every third tick, so it follows the player without
            // a search on every tick.
            if (state.light == null || now % 3 == 0) state.light = updateLight(player, level);
        } else state.light = null;

        // Scanned every fifth tick and only once nextAlert is reached, so warnings repeat at most
        // once per cooldown.
        if (Cybernetics.worn(player, EquipmentSlot.HEAD, "mob_detection") > 0
                && GameplayConfig.feature("visor_creeper_warning") && !player.isCreative()
                && now % 5 == 0 && now >= state.nextAlert && creeperClosingBehind(player, level)) {
            state.nextAlert = now + ALERT_COOLDOWN;
            player.sendOverlayMessage(Component.translatable("message.experience_works.visor.creeper_warning")
                    .withStyle(ChatFormatting.RED));
            player.connection.send(new ClientboundSoundPacket(SoundEvents.NOTE_BLOCK_PLING, SoundSource.PLAYERS,
                    player.getX(), player.getY(), player.getZ(), 0.8F, 1.5F, level.getRandom().nextLong()));
        }
    }

    static boolean creeperClosingBehind(ServerPlayer player, ServerLevel level) {
        // Horizontal facing from yaw alone with pitch 0, so looking up or down doesn't change what
        // counts as behind.
        Vec3 view = Vec3.directionFromRotation(0, player.getYRot());
        for (Creeper creeper : level.getEntitiesOfClass(Creeper.class,
                player.getBoundingBox().inflate(ALERT_RANGE, 4, ALERT_RANGE), LivingEntity::isAlive)) {
            Vec3 offset = creeper.position().subtract(player.position());
            if (offset.lengthSqr() > ALERT_RANGE * ALERT_RANGE) continue;
            Vec3 behind = new Vec3(offset.x, 0, offset.z).normalize();
            // Skips creepers outside the rear arc: a dot product below -0.35 means more than about
            // 110 degrees from the facing direction, and one straight behind gives -1.
            if (view.dot(behind) >= -0.35) continue;
            // behind points from the player to the creeper, so a positive value is speed toward
            // the player; more than 0.025 blocks per tick, or swelling while targeting this
            // player, raises the alert.
            double approaching = -creeper.getDeltaMovement().dot(behind);
            if (approaching > 0.025 || creeper.getTarget() == player && creeper.getSwellDir() > 0) return true;
        }
        return false;
    }

    private static BlockPos updateLight(ServerPlayer player, ServerLevel level) {
        // Tries the eye block, then the feet block, then the four horizontal neighbors of the eye
        // block, taking the first that already holds the light or accepts it.
        BlockPos eye = BlockPos.containing(player.getEyePosition());
        BlockPos light = placeLight(level, player, eye);
        if (light == null) light = placeLight(level, player, player.blockPosition());
        if (light != null) return light;
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            light = placeLight(level, player, eye.relative(direction));
            if (light != null) return light;
        }
        return null;
    }

    private static BlockPos placeLight(ServerLevel level, ServerPlayer player, BlockPos pos) {
        // Only air is replaced; an existing light block is reused and anything else fails.
        if (!level.isInWorldBounds(pos) || !level.hasChunkAt(pos) || !level.mayInteract(player, pos)) return null;
        Block block = ModBlocks.VISOR_LIGHT;
        BlockState state = level.getBlockState(pos);
        if (state.is(block)) return pos;
        if (state.isAir() && level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_CLIENTS)) {
            // Each new light gets its first check after LIGHT_CHECK_TICKS.
            level.scheduleTick(pos, block, LIGHT_CHECK_TICKS);
            return pos;
        }
        return null;
    }

    /**
     * Keeps the light at pos and reschedules its check while any player in the level has the torch
     * on, allowed, and pointing at that position; otherwise removes the block, so lights left
     * behind as the player moves vanish within one check.
     */
    public static void checkLight(ServerLevel level, BlockPos pos) {
        for (ServerPlayer player : level.players()) {
            State state = STATES.get(player);
            if (state != null && state.torch && pos.equals(state.light) && allowsTorch(player)) {
                level.scheduleTick(pos, ModBlocks.VISOR_LIGHT, LIGHT_CHECK_TICKS);
                return;
            }
        }
        level.removeBlock(pos, false);
    }

    private static final class State {
        boolean torch;
        boolean nightVision;
        /**
         * Server tick at or after which another creeper warning may fire.
         */
        long nextAlert;
        /**
         * Last light block position; null when the torch is off or no spot accepted a light.
         */
        BlockPos light;
    }

    /**
     * Client request to flip one ability: true for night vision, false for the mining torch.
     */
    public record Toggle(boolean nightVision) implements CustomPacketPayload {
        public static final Type<Toggle> TYPE = new Type<>(IxraVo.id("visor_toggle"));
        private static final StreamCodec<RegistryFriendlyByteBuf, Toggle> CODEC =
                StreamCodec.composite(ByteBufCodecs.BOOL, Toggle::nightVision, Toggle::new);

        @Override
        public Type<Toggle> type() {
            return TYPE;
        }
    }
}
