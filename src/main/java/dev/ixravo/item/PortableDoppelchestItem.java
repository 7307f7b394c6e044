/*
 * Defines an item that gives remote access to one ordinary storage chest of its own tier.
 * Sneak-using it on such a chest stores a link through DoppelStorageItem and tints the chest's
 * latch with the item's dye colour, and sneak-using it in the air clears the link. A normal use
 * resolves the link with the private resolve method and opens a StorageChestMenu whose check runs
 * resolve again, so access ends when the stack leaves the hand or the link stops pointing at the
 * same chest.
 */
package dev.ixravo.item;

import dev.ixravo.GameplayConfig;
import dev.ixravo.block.DoppelChestBlockEntity;
import dev.ixravo.block.StorageChestBlockEntity;
import dev.ixravo.block.StorageChestMenu;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * Portable same-tier access to a normal chest. The open menu stays valid only while the stack
 * is still held and its link still resolves to the same chest.
 */
public final class PortableDoppelchestItem extends Item {
    /**
     * Chest tier this item is bound to; both linking and resolving compare against it.
     */
    private final StorageChestBlockEntity.Tier tier;

    public PortableDoppelchestItem(Properties properties, StorageChestBlockEntity.Tier tier) {
        super(properties);
        this.tier = tier;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        // Only sneak-clicks link; a plain click passes so the chest can be opened normally.
        if (player == null || !player.isShiftKeyDown())
            return InteractionResult.PASS;
        // Clicking any block that is not a storage chest fails instead of passing, which stops the
        // block's own interaction.
        if (!(level.getBlockEntity(pos) instanceof StorageChestBlockEntity chest))
            return InteractionResult.FAIL;
        // The client stops here with SUCCESS; the checks and the write happen only on the server.
        if (!(level instanceof ServerLevel server))
            return InteractionResult.SUCCESS;
        // Doppel chests and chests of a different tier are refused with a message explaining why
        // the chest is wrong.
        if (chest instanceof DoppelChestBlockEntity || chest.tier() != tier) {
            player.sendOverlayMessage(Component.translatable(
                    "item.experience_works.portable_doppelchest.wrong_chest"));
            return InteractionResult.FAIL;
        }
        // Lack of build permission, disabled content, or a chest that refuses this player all fail
        // without a message.
        if (!server.mayInteract(player, pos) || !GameplayConfig.content(chest.getBlockState())
                || !chest.canOpen(player))
            return InteractionResult.FAIL;
        ItemStack stack = context.getItemInHand();
        // Stores the position together with the chest's identity so the link can be matched to the
        // same chest later.
        DoppelStorageItem.writeLink(stack, server, pos, chest.identity());
        // Uses the item's dyed colour, or the built-in default when it has none, and masks off the
        // top byte so the latch only gets red, green and blue.
        chest.setLatchColor(DyedItemColor.getOrDefault(stack, 4766880) & 0x00ffffff);
        player.sendOverlayMessage(Component.translatable("item.experience_works.doppel.linked"));
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (!(level instanceof ServerLevel server))
            return InteractionResult.SUCCESS;
        ItemStack stack = player.getItemInHand(hand);
        if (player.isShiftKeyDown()) {
            DoppelStorageItem.clearLink(stack);
            player.sendOverlayMessage(Component.translatable("item.experience_works.doppel.cleared"));
            return InteractionResult.SUCCESS;
        }
        // An unresolvable link still returns SUCCESS after the message, so the use counts as
        // handled.
        StorageChestBlockEntity chest = resolve(server, stack, player);
        if (chest == null) {
            player.sendOverlayMessage(Component.translatable("item.experience_works.doppel.unavailable"));
            return InteractionResult.SUCCESS;
        }
        // The menu's check compares the stack in the same hand by identity and requires resolve to
        // return the same block entity, so moving the stack or breaking or replacing the chest
        // invalidates the open menu.
        player.openMenu(new SimpleMenuProvider((syncId, inventory, ignored) ->
                new StorageChestMenu(syncId, inventory, chest, tier,
                        user -> user.getItemInHand(hand) == stack && resolve(server, stack, user) == chest),
                stack.getHoverName()));
        return InteractionResult.SUCCESS;
    }

    /**
     * Passes a copy of the custom data, the item's tier and the viewer to
     * DoppelStorageItem.resolveLink, then accepts only a storage chest whose block has content
     * enabled.
     */
    private StorageChestBlockEntity resolve(ServerLevel level, ItemStack stack, Player viewer) {
        var resolved = DoppelStorageItem.resolveLink(level, data(stack).copyTag(), tier, false, viewer);
        return resolved instanceof StorageChestBlockEntity chest && GameplayConfig.content(chest.getBlockState())
                ? chest : null;
    }

    /**
     * Stacks without custom data are treated as having an empty tag, so later reads find no link
     * instead of failing.
     */
    private static CustomData data(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
        // The tooltip shows the linked coordinates without the dimension, or a prompt to link a
        // chest when the "Link" entry is missing.
        data(stack).copyTag().read("Link", GlobalPos.CODEC).ifPresentOrElse(
                link -> tooltip.accept(Component.translatable("item.experience_works.doppel.target",
                        link.pos().getX(), link.pos().getY(), link.pos().getZ())),
                () -> tooltip.accept(Component.translatable("item.experience_works.doppel.link_chest")));
    }
}
