/*
 * Captures a mob into a bottle by storing its entity type and saved state in the CUSTOM_DATA
 * component, under the keys Mob and State. Capture saves the mob on the server, strips fields tied
 * to where it stood, and swaps one empty bottle for a filled one before removing the mob. Release
 * builds a fresh entity, loads the stored state, places it against the clicked face, checks space,
 * adds it to the world, and then resets the hand stack. Only after that release does the hand
 * stack become an empty bottle. Except for miniature-iron-golem bottles, using a bottle on an
 * AdaptiveSpawnerBlockEntity is left to that block entity. A shift-use with a golem bottle on a
 * container assigns that container to the golem.
 */
package dev.ixravo.item;

import dev.ixravo.block.AdaptiveSpawnerBlockEntity;
import dev.ixravo.entity.MiniatureGolem;
import dev.ixravo.entity.ModEntities;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Prediction;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.Vec3;

/** Captures a mob with its saved state and releases it against a clicked block face. */
public final class MobBottleItem extends Item {
    private static final String MOB = "Mob";
    private static final String STATE = "State";

    public MobBottleItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // Refuses non-mob targets, and mobs that are dead, of a type that cannot be summoned,
        // riding, ridden or leashed. It also refuses when the bottle already holds a mob.
        if (!(target instanceof Mob mob) || !mob.isAlive() || !mob.getType().canSummon()
                || mob.isPassenger() || mob.isVehicle() || mob.isLeashed() || type(stack) != null) {
            return InteractionResult.PASS;
        }
        // The client reports success without changing anything; the server does the capture.
        if (!(player.level() instanceof ServerLevel level)) {
            return InteractionResult.SUCCESS;
        }
        TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, level.registryAccess());
        mob.saveWithoutId(output);
        CompoundTag state = output.buildResult();
        // Drops position, motion, rotation, passengers, fall distance and portal cooldown, so a
        // release takes its placement from useOn rather than from the old spot.
        for (String transientState : List.of("Pos", "Motion", "Rotation", "Passengers", "FallDistance", "PortalCooldown")) {
            state.remove(transientState);
        }
        // The bottle is filled before the mob is removed.
        fill(player, hand, mob.getType(), state);
        mob.discard();
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        if (player == null) {
            return InteractionResult.PASS;
        }
        ItemStack stack = context.getItemInHand();
        EntityType<?> type = type(stack);
        // Golem bottles skip the spawner exchange; all other bottles, empty or filled, go to the
        // spawner first.
        boolean golem = type == ModEntities.MINIATURE_IRON_GOLEM;
        if (!golem && context.getLevel().getBlockEntity(context.getClickedPos()) instanceof AdaptiveSpawnerBlockEntity spawner) {
            return spawner.exchangeMobBottle(player, context.getHand());
        }
        // An empty bottle has nothing to release.
        if (type == null) {
            return InteractionResult.PASS;
        }
        if (!(context.getLevel() instanceof ServerLevel level)) {
            return InteractionResult.SUCCESS;
        }
        BlockPos chest = context.getClickedPos();
        // Job mode needs both a golem bottle and sneaking.
        boolean job = golem && player.isShiftKeyDown();
        // In job mode, the clicked block must be a container that the player may interact with.
        if (job && (!level.mayInteract(player, chest) || HopperBlockEntity.getContainerAt(level, chest) == null)) {
            return InteractionResult.FAIL;
        }
        // The mob appears in the block next to the clicked face.
        BlockPos position = chest.relative(context.getClickedFace());
        if (!level.hasChunkAt(position) || !level.isInsideBuildHeight(position) || !level.mayInteract(player, position)
                || !player.mayUseItemAt(position, context.getClickedFace(), stack)
                || !(type.create(level, EntitySpawnReason.BUCKET) instanceof Mob mob)) {
            return InteractionResult.FAIL;
        }
        CompoundTag state = state(stack);
        if (state != null) {
            // Loading restores the stored UUID. Release is refused while any loaded level already
            // holds an entity with that UUID.
            mob.load(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), state));
            UUID id = mob.getUUID();
            for (ServerLevel existing : level.getServer().getAllLevels()) {
                if (existing.getEntity(id) != null) {
                    return InteractionResult.FAIL;
                }
            }
        }
        if (mob instanceof MiniatureGolem miniature) {
            // The golem's job container is the clicked block in job mode and null otherwise, and
            // the player is recorded by UUID.
            miniature.assign(job ? chest : null, player.getUUID());
        }
        Direction face = context.getClickedFace();
        // On side faces, mobs wider than a block are pushed outward so they clear the clicked
        // block. For example, a width of 1.4 gives (1.4 - 1) / 2 + 0.01 = 0.21.
        double outwardOffset = face.getAxis().isHorizontal() ? Math.max(0.0, (mob.getBbWidth() - 1.0F) / 2.0 + 0.01) : 0.0;
        Vec3 placement = Vec3.atBottomCenterOf(position).relative(face, outwardOffset);
        if (face == Direction.DOWN) {
            // On the underside, the mob is lowered by its height above one block so its top meets
            // the clicked block. For example, a height of 2.7 lowers it by 1.7.
            placement = placement.add(0.0, -Math.max(0.0F, mob.getBbHeight() - 1.0F), 0.0);
        }
        // The mob faces the player's yaw with level pitch, and starts still with no fall distance.
        mob.snapTo(placement, player.getYRot(), 0.0F);
        mob.setDeltaMovement(Vec3.ZERO);
        mob.resetFallDistance();
        // Border, collision and obstruction checks run before addFreshEntity, so the mob only
        // joins the world when the space is clear.
        if (!level.getWorldBorder().isWithinBounds(mob.getBoundingBox()) || !level.noCollision(mob)
                || !level.isUnobstructed(mob) || !level.addFreshEntity(mob)) {
            return InteractionResult.FAIL;
        }
        // The bottle is emptied only after the mob has been added.
        empty(player, context.getHand());
        return InteractionResult.SUCCESS;
    }

    public static EntityType<?> type(ItemStack stack) {
        // Null when the stack has no custom data or no Mob entry.
        return data(stack).read(MOB, EntityType.CODEC).orElse(null);
    }

    public static CompoundTag state(ItemStack stack) {
        return data(stack).read(STATE, CompoundTag.CODEC).orElse(null);
    }

    private static CompoundTag data(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    /**
     * Takes one bottle from the hand stack. If that was the last one, the filled bottle replaces
     * it in the hand; otherwise it goes to the inventory, or is dropped when the inventory is
     * full.
     */
    public static void fill(Player player, InteractionHand hand, EntityType<?> type, CompoundTag state) {
        ItemStack empties = player.getItemInHand(hand);
        ItemStack filled = filledStack(empties, type, state);
        empties.shrink(1);
        if (empties.isEmpty()) {
            player.setItemInHand(hand, filled);
        } else if (!player.getInventory().add(filled)) {
            player.drop(filled, false, Prediction.SERVER_ONLY);
        }
    }

    static ItemStack filledStack(ItemStack bottle, EntityType<?> type, CompoundTag state) {
        ItemStack filled = bottle.copyWithCount(1);
        CustomData.update(DataComponents.CUSTOM_DATA, filled, data -> {
            data.store(MOB, EntityType.CODEC, type);
            if (state != null) {
                data.store(STATE, CompoundTag.CODEC, state);
            }
        });
        // A max stack size of 1 keeps filled bottles from stacking, since each holds its own mob.
        filled.set(DataComponents.MAX_STACK_SIZE, 1);
        return filled;
    }

    public static void empty(Player player, InteractionHand hand) {
        // Replaces the hand with a plain stack of the same item, with no custom data or stack-size
        // override.
        player.setItemInHand(hand, new ItemStack(player.getItemInHand(hand).getItem()));
    }

    /**
     * Tooltip payload carrying the stored type and state, which may be null.
     */
    public record Preview(EntityType<?> type, CompoundTag state) implements TooltipComponent {}

    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        EntityType<?> type = type(stack);
        return type == null ? Optional.empty() : Optional.of(new Preview(type, state(stack)));
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        // Filled bottles always glint.
        return type(stack) != null || super.isFoil(stack);
    }

    @Override
    public void appendHoverText(
            ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
        EntityType<?> type = type(stack);
        if (type != null) {
            tooltip.accept(type.getDescription());
        }
    }
}
