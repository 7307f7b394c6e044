/*
 * A block item that, besides placing its block, can be linked to an existing storage chest or tank
 * of its own tier and then use that block from anywhere. Using it on a matching block stores the
 * target's dimension, position and identity UUID in the stack's custom data, and sneak-using it in
 * the air removes them. A normal use re-resolves the link on the server and then either opens the
 * chest's menu or runs a bucket exchange with the tank. resolveLink is public and takes a nullable
 * player; with no player, the chest lock check stands in for the permission checks.
 */
package dev.ixravo.item;

import dev.ixravo.block.DoppelChestBlockEntity;
import dev.ixravo.block.StorageChestBlockEntity;
import dev.ixravo.block.StorageChestMenu;
import dev.ixravo.block.TankBlockEntity;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class DoppelStorageItem extends BlockItem {
    /**
     * Tier a target block must have for this item to link to it.
     */
    private final StorageChestBlockEntity.Tier tier;
    /**
     * True for the tank variant, false for the chest variant; chooses which block entity type
     * identity accepts.
     */
    private final boolean tank;

    public DoppelStorageItem(Block block, Properties properties, StorageChestBlockEntity.Tier tier, boolean tank) {
        super(block, properties);
        this.tier = tier;
        this.tank = tank;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        Level level = context.getLevel();
        BlockPos position = context.getClickedPos();
        // Falls back to placing the block when there is no player, the player may not modify the
        // clicked spot, or the chest variant is used without sneaking; the tank variant tries to
        // link on any click.
        if (player == null || !level.mayInteract(player, position) || !tank && !player.isShiftKeyDown()) return super.useOn(context);
        BlockEntity blockEntity = level.getBlockEntity(position);
        UUID identity = identity(blockEntity, tier, tank);
        if (identity == null) {
            // A chest or tank that does not qualify (wrong tier, a mirror tank, a doppel chest)
            // fails instead of placing this item's block against it; any other block places
            // normally.
            return blockEntity instanceof TankBlockEntity || blockEntity instanceof StorageChestBlockEntity ? InteractionResult.FAIL : super.useOn(context);
        }
        // Only the server writes the link; the client still returns SUCCESS for the hand swing.
        if (level instanceof ServerLevel) {
            writeLink(context.getItemInHand(), level, position, identity);
            player.sendOverlayMessage(Component.translatable("item.experience_works.doppel.linked"));
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player.isShiftKeyDown()) {
            if (level instanceof ServerLevel) {
                clearLink(stack);
                player.sendOverlayMessage(Component.translatable("item.experience_works.doppel.cleared"));
            }
            return InteractionResult.SUCCESS;
        }
        // The client does no resolving; it only reports success.
        if (!(level instanceof ServerLevel server)) return InteractionResult.SUCCESS;
        BlockEntity blockEntity = resolve(server, stack, player);
        if (blockEntity instanceof StorageChestBlockEntity chest) {
            // The menu's validity check keeps it open only while this exact stack stays in the
            // same hand and the link still resolves to the same chest for that user, so moving the
            // item or losing access closes it.
            player.openMenu(new SimpleMenuProvider((id, inventory, ignored) -> new StorageChestMenu(id, inventory, chest, tier, user -> user.getItemInHand(hand) == stack && resolve(server, stack, user) == chest), stack.getHoverName()));
        } else if (blockEntity instanceof TankBlockEntity tank) {
            // The bucket is taken from the opposite hand, e.g. item in the main hand means the
            // bucket is read from the off hand.
            InteractionHand bucketHand = hand == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
            if (!tank.exchange(player, bucketHand)) {
                player.sendOverlayMessage(Component.translatable("item.experience_works.doppel.bucket"));
            }
        } else {
            player.sendOverlayMessage(Component.translatable("item.experience_works.doppel.unavailable"));
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Returns the block's UUID only when its kind and tier match this item; mirror tanks and
     * DoppelChestBlockEntity instances give null, as does a null or unrelated block entity.
     */
    private static UUID identity(BlockEntity blockEntity, StorageChestBlockEntity.Tier tier, boolean tank) {
        if (tank && blockEntity instanceof TankBlockEntity storageTank && !storageTank.isMirror() && storageTank.tier() == tier) return storageTank.identity();
        if (!tank && blockEntity instanceof StorageChestBlockEntity chest && chest.tier() == tier && !(chest instanceof DoppelChestBlockEntity)) return chest.identity();
        return null;
    }

    private BlockEntity resolve(ServerLevel origin, ItemStack stack, Player player) {
        return resolveLink(origin, data(stack), tier, tank, player);
    }

    /**
     * Returns null unless both keys are present, the dimension exists, the chunk is already loaded
     * and the player (if given) may interact there, so resolving never loads the target chunk.
     */
    public static BlockEntity resolveLink(ServerLevel origin, CompoundTag data, StorageChestBlockEntity.Tier tier, boolean tank, Player player) {
        GlobalPos link = data.read("Link", GlobalPos.CODEC).orElse(null);
        UUID identity = data.read("TargetId", UUIDUtil.CODEC).orElse(null);
        if (link == null || identity == null) return null;
        ServerLevel level = origin.getServer().getLevel(link.dimension());
        if (level == null || !level.hasChunkAt(link.pos()) || player != null && !level.mayInteract(player, link.pos())) return null;
        BlockEntity blockEntity = level.getBlockEntity(link.pos());
        // The UUID match rejects a different block that now sits at the stored position, and it
        // also guarantees blockEntity is non-null before isRemoved; chests then need canOpen for a
        // player, or an unlocked chest when player is null, while tanks skip this check.
        return identity.equals(identity(blockEntity, tier, tank)) && !blockEntity.isRemoved()
                && (!(blockEntity instanceof StorageChestBlockEntity chest) || (player == null ? !chest.isLocked() : chest.canOpen(player))) ? blockEntity : null;
    }

    /**
     * Writes both keys together and leaves other custom data entries as they are; resolveLink
     * needs both of them.
     */
    static void writeLink(ItemStack stack, Level level, BlockPos position, UUID identity) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, data -> {
            data.store("Link", GlobalPos.CODEC, GlobalPos.of(level.dimension(), position));
            data.store("TargetId", UUIDUtil.CODEC, identity);
        });
    }

    static void clearLink(ItemStack stack) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, data -> {
            data.remove("Link");
            data.remove("TargetId");
        });
    }

    /**
     * A stack with no custom data yields an empty tag, so every read returns empty and resolveLink
     * returns null.
     */
    private static CompoundTag data(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
        // The tooltip shows only the linked block coordinates, not the dimension; an unlinked
        // stack shows a hint for its variant.
        Optional<GlobalPos> link = data(stack).read("Link", GlobalPos.CODEC);
        link.ifPresentOrElse(position -> tooltip.accept(Component.translatable("item.experience_works.doppel.target", position.pos().getX(), position.pos().getY(), position.pos().getZ())), () -> tooltip.accept(Component.translatable(tank ? "item.experience_works.doppel.link_tank" : "item.experience_works.doppel.link_chest")));
    }
}
