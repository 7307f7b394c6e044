/*
 * Lets players raise their maximum health by one heart per container used, up to a configured
 * limit, and supplies containers and heart pieces through boss deaths and chest loot. The
 * per-player count lives in a persistent attachment that survives death. apply turns that count
 * into a single max-health modifier. It runs after each use and for every online player at the end
 * of each server tick, so config changes and respawns are picked up. register wires up the
 * acquisition descriptions, the tick, the boss-death drop and the chest loot pools, each gated by
 * its own config switches.
 */
package dev.ixravo.item;

import com.mojang.serialization.Codec;

import dev.ixravo.IxraVo;
import dev.ixravo.GameplayConfig;
import dev.ixravo.ModItems;
import dev.ixravo.acquisition.AcquisitionIndex;
import dev.ixravo.acquisition.AcquisitionSource;

import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;

public final class HeartContainerItem extends Item {
    public static final Identifier HEALTH_ID = IxraVo.id("heart_containers");
    public static final AttachmentType<Integer> HEARTS = AttachmentRegistry.builder()
            .persistent(Codec.intRange(0, 30)).copyOnDeath().buildAndRegister(HEALTH_ID);
    public static final TagKey<EntityType<?>> BOSSES = TagKey.create(Registries.ENTITY_TYPE,
            IxraVo.id("heart_container_bosses"));

    public HeartContainerItem(final Properties properties) {
        super(properties);
    }

    /**
     * Configured cap on extra hearts, clamped to 0..30 to match the attachment's codec range.
     */
    public static int limit() {
        return GameplayConfig.integer("heart_containers.max_extra_hearts", 30, 0, 30);
    }

    public static void apply(final ServerPlayer player) {
        final var attribute = player.getAttribute(Attributes.MAX_HEALTH);
        if (attribute == null) {
            return;
        }
        // Disabled heart_container content turns the count to 0, which removes the bonus without
        // erasing the stored hearts. Otherwise the stored value is capped by limit.
        final int count = GameplayConfig.content("heart_container")
                ? Math.min(limit(), player.getAttachedOrElse(HEARTS, 0)) : 0;
        final AttributeModifier old = attribute.getModifier(HEALTH_ID);
        if (count == 0) {
            if (old != null) {
                attribute.removeModifier(HEALTH_ID);
            }
        } else if (old == null || old.amount() != count * 2) {
            attribute.removeModifier(HEALTH_ID);
            attribute.addPermanentModifier(new AttributeModifier(HEALTH_ID, count * 2,
                    AttributeModifier.Operation.ADD_VALUE));
        }
    }

    @Override
    public InteractionResult use(final Level level, final Player player, final InteractionHand hand) {
        // Clients report SUCCESS without changing anything; the count and health change only on
        // the server.
        if (!(player instanceof ServerPlayer server)) {
            return InteractionResult.SUCCESS;
        }
        // Applying first brings the modifier in line with the current config, so the max-health
        // check below sees the real value.
        apply(server);
        final int hearts = server.getAttachedOrElse(HEARTS, 0);
        // Use fails without consuming the item when the content is disabled, the stored count is
        // at the limit, or maximum health is already above 78.
        if (!GameplayConfig.content(this) || hearts >= limit() || server.getMaxHealth() > 78) {
            server.sendOverlayMessage(Component.literal("Your Heart Container limit has been reached."));
            return InteractionResult.FAIL;
        }
        server.setAttached(HEARTS, hearts + 1);
        apply(server);
        // Heals the 2 health of the new heart, and players with infinite materials keep the item.
        server.heal(2);
        if (!server.hasInfiniteMaterials()) {
            server.getItemInHand(hand).shrink(1);
        }
        server.sendOverlayMessage(Component.literal("Maximum health increased by one heart."));
        return InteractionResult.CONSUME;
    }

    public static void register() {
        // These entries only describe sources for AcquisitionIndex. The listed chance is the
        // config value times 100, so 0.25 appears as 25.0%.
        AcquisitionIndex.register((server, out) -> {
            if (GameplayConfig.content("heart_container")
                    && GameplayConfig.feature("heart_container_drops")) {
                out.accept("experience_works:heart_container", new AcquisitionSource(
                        "Mob drops", "Boss Heart Container", "experience_works:heart_container",
                        List.of("One from Warden, Wither and Ender Dragon deaths with mob loot enabled.",
                                "Additional bosses can join the experience_works:heart_container_bosses entity-type tag.")));
            }
            if (GameplayConfig.content("heart_piece") && GameplayConfig.feature("heart_piece_loot")) {
                out.accept("experience_works:heart_piece", new AcquisitionSource(
                        "Chest loot", "High-end Heart Pieces", "experience_works:heart_piece",
                        List.of("One in an Ashen Crucible treasury reward.",
                                "End City treasure, Ancient City and Bastion treasure chests: "
                                        + 100 * GameplayConfig.decimal(
                                                "heart_containers.chest_piece_chance", 0.25, 0, 1) + "% chance of one piece.")));
            }
        });
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                apply(player);
            }
        });
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            // Players never drop containers. The dead entity's type must be in the
            // heart_container_bosses tag, and both switches must be enabled.
            if (entity instanceof Player || !entity.getType().builtInRegistryHolder().is(BOSSES)
                    || !GameplayConfig.content("heart_container")
                    || !GameplayConfig.feature("heart_container_drops")) {
                return;
            }
            // One container spawns at the boss, but only when the mob drops game rule is on.
            if (entity.level() instanceof ServerLevel level && level.getGameRules().get(GameRules.MOB_DROPS)) {
                entity.spawnAtLocation(level, new ItemStack(ModItems.HEART_CONTAINER));
            }
        });
        // Adds a separate pool to three vanilla treasure tables, holding one heart piece behind a
        // random-chance condition. The chance and the switches are read when the event fires for
        // each table, not on each chest roll.
        LootTableEvents.MODIFY.register((key, table, source, registries) -> {
            if (!GameplayConfig.content("heart_piece") || !GameplayConfig.feature("heart_piece_loot")) {
                return;
            }
            final String id = key.identifier().toString();
            if (Set.of("minecraft:chests/end_city_treasure", "minecraft:chests/bastion_treasure",
                    "minecraft:chests/ancient_city").contains(id)) {
                table.withPool(LootPool.lootPool().add(LootItem.lootTableItem(ModItems.HEART_PIECE))
                        .when(LootItemRandomChanceCondition.randomChance((float) GameplayConfig.decimal(
                                "heart_containers.chest_piece_chance", 0.25, 0, 1))));
            }
        });
    }
}
