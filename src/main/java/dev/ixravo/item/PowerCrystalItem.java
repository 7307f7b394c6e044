/*
 * Binds a crystal to a player and exposes that player's experience: use stores the owner's id and
 * name, after which owner, available, sourceLevel and spend resolve points from the online owner
 * or, when offline, from PlayerMirrors. refresh copies the current level, points and online state
 * into the stack's custom data so the tooltip can show them. It runs from inventoryTick and,
 * through registerContainerSync, after each server tick for carried stacks and stacks in open
 * non-player containers. The owner can also use the crystal on an iron golem to replace it with a
 * PersonalGuard bound to them.
 */
package dev.ixravo.item;

import dev.ixravo.GameplayConfig;
import dev.ixravo.ModItems;
import dev.ixravo.entity.ModEntities;
import dev.ixravo.entity.PersonalGuard;
import dev.ixravo.network.PlayerMirrors;

import java.util.UUID;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

public final class PowerCrystalItem extends Item {
    private static final String OWNER = "Owner";
    private static final String OWNER_NAME = "OwnerName";
    private static final String XP = "Experience";
    private static final String LEVEL = "Level";
    private static final String ONLINE = "Online";

    public PowerCrystalItem(final Properties properties) { super(properties); }

    @Override public InteractionResult use(final Level level, final Player player, final InteractionHand hand) {
        final ItemStack stack = player.getItemInHand(hand);
        final CompoundTag data = data(stack);
        // Binding happens once; an already owned crystal passes. The client only reports success,
        // and the server writes the owner.
        if (data.contains(OWNER)) return InteractionResult.PASS;
        if (!(player instanceof ServerPlayer)) return InteractionResult.SUCCESS;
        // data is a copy, so the owner fields reach the stack only through CustomData.set below.
        data.store(OWNER, UUIDUtil.CODEC, player.getUUID());
        data.putString(OWNER_NAME, player.getGameProfile().name());
        CustomData.set(DataComponents.CUSTOM_DATA, stack, data);
        refresh(stack, ((ServerPlayer) player).level().getServer());
        ((ServerPlayer) player).sendOverlayMessage(Component.translatable(
                "item.experience_works.power_crystal.bound"));
        return InteractionResult.SUCCESS;
    }


    @Override public InteractionResult interactLivingEntity(
            final ItemStack stack, final Player player, final LivingEntity target, final InteractionHand hand) {
        // Only a living iron golem that neither rides nor carries anything qualifies, and only
        // while the personal_iron_guard feature is on.
        if (!GameplayConfig.feature("personal_iron_guard") || target.getType() != EntityTypes.IRON_GOLEM
                || target.isPassenger() || target.isVehicle() || !target.isAlive()) return InteractionResult.PASS;
        // Passes unless the crystal is bound to this same player; an unbound crystal has no owner
        // and passes too.
        if (data(stack).read(OWNER, UUIDUtil.CODEC).filter(player.getUUID()::equals).isEmpty()) {
            return InteractionResult.PASS;
        }
        if (!(player instanceof ServerPlayer owner)) return InteractionResult.SUCCESS;
        final ServerLevel level = owner.level();
        final PersonalGuard guard = ModEntities.PERSONAL_IRON_GUARD.create(level, EntitySpawnReason.CONVERSION);
        if (guard == null) return InteractionResult.FAIL;
        guard.bind(owner);
        // The guard inherits the golem's position, rotation, health and name.
        guard.snapTo(target.position(), target.getYRot(), target.getXRot());
        guard.setHealth(target.getHealth());
        guard.setCustomName(target.getCustomName());
        guard.setCustomNameVisible(target.isCustomNameVisible());
        // The golem is discarded only after the guard was added, so a failed spawn leaves the
        // golem in place.
        if (!level.addFreshEntity(guard)) return InteractionResult.FAIL;
        target.discard();
        return InteractionResult.SUCCESS;
    }

    @Override public void inventoryTick(final ItemStack stack, final ServerLevel level, final Entity entity, final EquipmentSlot slot) {
        refresh(stack, level.getServer());
    }

    /**
     * After each server tick, for every online player: the cursor stack is always refreshed, and
     * when a menu other than the player's own inventory is open, every slot not backed by the
     * player's inventory is refreshed and marked changed if its stack was rewritten.
     */
    public static void registerContainerSync() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (final ServerPlayer player : server.getPlayerList().getPlayers()) {
                refresh(player.containerMenu.getCarried(), server);
                if (player.containerMenu == player.inventoryMenu) continue;
                for (final Slot slot : player.containerMenu.slots) {
                    // Slots backed by the player inventory are skipped; inventoryTick already
                    // refreshes those stacks.
                    if (slot.container != player.getInventory() && refresh(slot.getItem(), server)) {
                        slot.setChanged();
                    }
                }
            }
        });
    }

    /**
     * Null unless the stack is an enabled crystal whose owner is online.
     */
    public static ServerPlayer owner(final ItemStack stack, final MinecraftServer server) {
        if (!stack.is(ModItems.POWER_CRYSTAL) || !GameplayConfig.content(stack)) return null;
        return data(stack).read(OWNER, UUIDUtil.CODEC).map(server.getPlayerList()::getPlayer).orElse(null);
    }

    public static UUID ownerId(final ItemStack stack) {
        return stack.is(ModItems.POWER_CRYSTAL) && GameplayConfig.content(stack)
                ? data(stack).read(OWNER, UUIDUtil.CODEC).orElse(null)
                : null;
    }

    /**
     * Points from the online owner, otherwise the owner's offline mirror points; 0 for an unbound
     * or disabled crystal.
     */
    public static long available(final ItemStack stack, final MinecraftServer server) {
        final ServerPlayer online = owner(stack, server);
        if (online != null) return PlayerExperience.points(online);
        final UUID id = ownerId(stack);
        return id == null ? 0L : PlayerMirrors.get(server).offlinePoints(id);
    }

    /**
     * Online owners report their real level; offline, the level is the highest one whose total
     * experience fits the available points.
     */
    public static int sourceLevel(final ItemStack stack, final MinecraftServer server) {
        final ServerPlayer p = owner(stack, server);
        if (p != null) return p.experienceLevel;
        final long points = available(stack, server);
        // Binary search for the highest level whose total experience fits in the available points
        int lo = 0;
        int hi = 1_000_000;
        while (lo < hi) {
            // Upper midpoint, so lo = m always advances and the loop ends with lo == hi.
            final int m = (lo + hi + 1) / 2;
            // Total experience to reach level m: up to 16 it is m² + 6m, for 17 to 31 (5m² − 81m +
            // 720)/2, above that (9m² − 325m + 4440)/2. For example, level 16 needs 352 and level
            // 17 needs 394, so 352 to 393 points give 16. Long arithmetic keeps 9m² from
            // overflowing for m up to 1,000,000.
            final long v = m <= 16 ? (long) m * (m + 6)
                    : m <= 31 ? (5L * m * m - 81L * m + 720L) / 2L
                    : (9L * m * m - 325L * m + 4440L) / 2L;
            if (v <= points) lo = m; else hi = m - 1;
        }
        return lo;
    }

    /**
     * Spends only when the full amount is available; a negative amount fails.
     */
    public static boolean spend(final ItemStack stack, final MinecraftServer server, final int points) {
        if (points < 0) return false;
        final ServerPlayer p = owner(stack, server);
        if (p != null) {
            if (PlayerExperience.points(p) < points) return false;
            // Online owners lose the points directly, through giveExperiencePoints with a negative
            // amount.
            p.giveExperiencePoints(-points);
            return true;
        }
        final UUID id = ownerId(stack);
        // Offline, the mirror decides whether the spend succeeds; an unbound crystal fails.
        return id != null && PlayerMirrors.get(server).spend(id, points);
    }

    /**
     * Returns true whenever the stack's data was rewritten, which registerContainerSync uses to
     * mark a slot changed.
     */
    public static boolean refresh(final ItemStack stack, final MinecraftServer server) {
        if (!stack.is(ModItems.POWER_CRYSTAL) || !GameplayConfig.content(stack)) return false;
        final CompoundTag data = data(stack);
        // A Collecting key is removed together with the glint override, and that cleanup counts as
        // a change even when nothing else differs.
        final boolean legacyMagnet = data.contains("Collecting");
        if (legacyMagnet) {
            data.remove("Collecting");
            stack.remove(DataComponents.ENCHANTMENT_GLINT_OVERRIDE);
            CustomData.set(DataComponents.CUSTOM_DATA, stack, data);
        }
        // Unbound crystals receive only that cleanup.
        if (!data.contains(OWNER)) return legacyMagnet;
        final ServerPlayer owner = data.read(OWNER, UUIDUtil.CODEC)
                .map(server.getPlayerList()::getPlayer)
                .orElse(null);
        final boolean online = owner != null;
        final boolean mirrored = !online && data.read(OWNER, UUIDUtil.CODEC)
                .map(id -> PlayerMirrors.get(server).enabled(id)).orElse(false);
        // With the owner offline and not mirrored, the stored level and points are kept, so the
        // tooltip keeps the last snapshot.
        final int level = online ? owner.experienceLevel
                : mirrored ? sourceLevel(stack, server) : data.getIntOr(LEVEL, 0);
        final long xp = online ? PlayerExperience.points(owner)
                : mirrored ? available(stack, server) : data.getLongOr(XP, 0L);
        // The stack is rewritten only when one of the four stored values differs, so an unchanged
        // crystal is not rewritten every tick.
        if (data.getBooleanOr(ONLINE, false) == online
                && data.getIntOr(LEVEL, 0) == level
                && data.getLongOr(XP, 0L) == xp
                && data.getBooleanOr("Mirrored", false) == mirrored) return legacyMagnet;
        data.putBoolean("Mirrored", mirrored);
        data.putBoolean(ONLINE, online);
        data.putInt(LEVEL, level);
        data.putLong(XP, xp);
        CustomData.set(DataComponents.CUSTOM_DATA, stack, data);
        return true;
    }

    @Override public void appendHoverText(
            final ItemStack stack, final TooltipContext context, final TooltipDisplay display,
            final Consumer<Component> tooltip, final TooltipFlag flag) {
        final CompoundTag data = data(stack);
        tooltip.accept(Component.translatable("item.experience_works.power_crystal.buffer"));
        if (!data.contains(OWNER)) {
            tooltip.accept(Component.translatable(
                    "item.experience_works.power_crystal.unbound"));
            return;
        }
        tooltip.accept(Component.translatable(
                "item.experience_works.power_crystal.owner", data.getStringOr(OWNER_NAME, "")));
        final String xpKey = data.getBooleanOr(ONLINE, false)
                ? "item.experience_works.power_crystal.xp"
                : "item.experience_works.power_crystal.offline";
        // Mirrored crystals show a literal line rather than the translated one.
        if (data.getBooleanOr("Mirrored", false)) {
            tooltip.accept(Component.literal("Offline mirror: "
                    + data.getLongOr(XP, 0L) + " XP · level "
                    + data.getIntOr(LEVEL, 0)));
        } else {
            tooltip.accept(Component.translatable(xpKey,
                    data.getLongOr(XP, 0L), data.getIntOr(LEVEL, 0)));
        }
    }

    /**
     * Returns a copy of the custom data tag, empty when absent; edits take effect only after
     * CustomData.set.
     */
    private static CompoundTag data(final ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }
}
