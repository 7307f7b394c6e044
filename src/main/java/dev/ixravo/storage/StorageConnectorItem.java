/*
 * Pipe attachment item in a wired and a wireless variant. The wireless one is bound by sneak-using
 * it on a block that exposes item storage; bind records the position, face, block id and, for a
 * Storage Chest, its UUID in the stack's custom data. Sneak-using it on a pipe attaches it, but
 * only once bound, and sneak-using it in the air clears the binding. StorageAccess.refresh reads
 * target and targetSide and compares the stored block id and UUID with the world to decide whether
 * the binding still holds.
 */
package dev.ixravo.storage;

import dev.ixravo.GameplayConfig;
import dev.ixravo.block.ItemPipeBlockEntity;
import dev.ixravo.block.StorageChestBlockEntity;
import dev.ixravo.compat.TransferCompatibility;
import dev.ixravo.item.PipeAttachmentItem;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Pipe fitting that exposes the adjacent inventory, or, when wireless, a remote inventory bound
 * through the item's custom data.
 */
public final class StorageConnectorItem extends PipeAttachmentItem {
    private final boolean wireless;

    public StorageConnectorItem(Item.Properties properties, boolean wireless) {
        super(properties, -2, 8, wireless ? 4 : 3);
        this.wireless = wireless;
    }

    public boolean wireless() { return wireless; }

    public static GlobalPos target(ItemStack stack) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // Null when no binding is stored, which also blocks attaching a wireless connector.
        return tag.read("RemoteStorage", GlobalPos.CODEC).orElse(null);
    }

    /** Storage side selected by the connector's last binding. */
    public static Direction targetSide(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()
                .read("RemoteSide", Direction.CODEC).orElse(Direction.UP);
    }

    /** Stores the target position, side and block id, plus the identity of a Storage Chest target. */
    public static void bind(ItemStack stack, ServerLevel world, BlockPos target, Direction targetSide) {
        // An unloaded target leaves the stack unchanged.
        if (!world.hasChunkAt(target)) return;
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.store("RemoteStorage", GlobalPos.CODEC, GlobalPos.of(world.dimension(), target));
            tag.store("RemoteSide", Direction.CODEC, targetSide);
            tag.putString("RemoteBlock", BuiltInRegistries.BLOCK.getKey(world.getBlockState(target).getBlock()).toString());
            BlockEntity entity = world.getBlockEntity(target);
            if (entity instanceof StorageChestBlockEntity storageChest) {
                tag.store("RemoteIdentity", UUIDUtil.CODEC, storageChest.identity());
            }
            else tag.remove("RemoteIdentity");
        });
    }

    public static void clear(ItemStack stack) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.remove("RemoteStorage"); tag.remove("RemoteSide"); tag.remove("RemoteBlock");
            tag.remove("RemoteIdentity");
        });
    }

    @Override public InteractionResult useOn(UseOnContext context) {
        // The wired variant keeps the parent attachment behaviour.
        if (!wireless) return super.useOn(context);
        Player player = context.getPlayer();
        // Anything but a sneaking player with permitted content passes, so the normal block
        // interaction runs.
        if (player == null || !player.isShiftKeyDown() || !GameplayConfig.content(context.getItemInHand())) return InteractionResult.PASS;
        Level level = context.getLevel();
        BlockPos position = context.getClickedPos();
        // Binding and attaching both need interaction rights at the clicked block.
        if (!level.mayInteract(player, position)) return InteractionResult.FAIL;
        if (level.getBlockEntity(position) instanceof ItemPipeBlockEntity pipe) {
            ItemStack stack = context.getItemInHand();
            // Attaching an unbound wireless connector is refused on both sides; only the server
            // shows the message.
            if (target(stack) == null) {
                if (!level.isClientSide()) player.sendOverlayMessage(Component.translatable("message.experience_works.storage.bind_first"));
                return InteractionResult.FAIL;
            }
            if (!level.isClientSide()) {
                // The item is consumed only after the pipe accepts it, and only on the server.
                if (!pipe.attach(context.getClickedFace(), stack)) return InteractionResult.FAIL;
                stack.consume(1, player);
            }
            return InteractionResult.SUCCESS;
        }
        // Only blocks that expose item storage on the clicked face can be bound; other clicks
        // fail, so the air-use unbinding does not run for them.
        if (TransferCompatibility.items(level, position, context.getClickedFace()) == null) return InteractionResult.FAIL;
        // Binding writes only on the server; the client still reports SUCCESS so both sides agree
        // on the outcome.
        if (level instanceof ServerLevel server) {
            bind(context.getItemInHand(), server, position, context.getClickedFace());
            player.sendOverlayMessage(Component.translatable("message.experience_works.storage.bound"));
        }
        return InteractionResult.SUCCESS;
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Sneak-use in the air clears the binding; other uses pass.
        if (!wireless || !player.isShiftKeyDown()) return InteractionResult.PASS;
        if (!level.isClientSide()) {
            clear(player.getItemInHand(hand));
            player.sendOverlayMessage(Component.translatable("message.experience_works.storage.cleared"));
        }
        return InteractionResult.SUCCESS;
    }

    @Override public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display,
                                          Consumer<Component> tooltip, TooltipFlag flag) {
        tooltip.accept(Component.translatable(wireless ? "message.experience_works.storage.remote_controls"
                : "message.experience_works.storage.wired_controls"));
        GlobalPos target = target(stack);
        // Bound wireless connectors also list the target dimension, position and face.
        if (wireless && target != null) tooltip.accept(Component.literal(target.dimension().identifier() + " "
                + target.pos().toShortString() + " " + targetSide(stack).getName()));
    }
}
