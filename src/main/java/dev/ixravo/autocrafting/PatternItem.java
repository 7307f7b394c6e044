/*
 * Gives the crafting pattern card its interactions: using it in air opens the pattern editor or,
 * while sneaking, clears it, and sneak-using it on a block face with item transfer binds the
 * pattern to that machine. Before a card is edited or bound, separate reduces the stack in hand to
 * one card capped at a stack size of 1, so a change applies to one card rather than to every card
 * stacked with it. While no pattern editor is open, each inventory tick clears blank cards and
 * caps single cards at a stack size of 1. The tooltip lists the outputs of a valid pattern.
 */
package dev.ixravo.autocrafting;

import dev.ixravo.GameplayConfig;
import dev.ixravo.compat.TransferCompatibility;

import java.util.function.Consumer;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public final class PatternItem extends Item {
    public PatternItem(Properties p) {
        super(p);
    }

    /**
     * Returns the single card left in the hand. With a stack of 5, one card is split off, capped
     * at a stack size of 1 and put in the hand, and the other 4 go back into the inventory. A lone
     * card is capped in place.
     */
    public static ItemStack separate(ServerPlayer player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        if (held.getCount() > 1) {
            ItemStack single = held.split(1);
            single.set(DataComponents.MAX_STACK_SIZE, 1);
            player.setItemInHand(hand, single);
            player.getInventory().placeItemBackInInventory(held, Prediction.SERVER_ONLY);
            return single;
        }
        held.set(DataComponents.MAX_STACK_SIZE, 1);
        return held;
    }

    @Override
    public InteractionResult use(Level world, Player player, InteractionHand hand) {
        // Only the server acts, and only on cards that GameplayConfig.content accepts; the result
        // is SUCCESS on every path.
        if (player instanceof ServerPlayer p && GameplayConfig.content(p.getItemInHand(hand))) {
            if (player.isShiftKeyDown()) {
                CraftingPattern.clear(p.getItemInHand(hand));
                p.getInventory().setChanged();
                p.inventoryMenu.broadcastChanges();
                p.sendOverlayMessage(Component.literal("Pattern cleared"));
            } else {
                // Must come before the menu opens, because the menu keeps the stack then in the
                // hand and checks that same object in stillValid.
                separate(p, hand);
                PatternMenu.open(p, hand);
            }
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        if (player == null || !player.isShiftKeyDown()
                || !GameplayConfig.content(context.getItemInHand())
                || !context.getLevel().mayInteract(player, context.getClickedPos())) {
            return InteractionResult.PASS;
        }
        // Passes unless TransferCompatibility finds item access on the clicked face.
        if (TransferCompatibility.items(context.getLevel(), context.getClickedPos(), context.getClickedFace()) == null) {
            return InteractionResult.PASS;
        }
        if (context.getLevel() instanceof ServerLevel world) {
            ItemStack held = separate((ServerPlayer) player, context.getHand());
            CraftingPattern p = CraftingPattern.read(held, world.registryAccess());
            // Keeps the inputs, outputs and output side, and replaces the machine position, input
            // side (the clicked face) and block registry key.
            new CraftingPattern(p.inputs(), p.outputs(), GlobalPos.of(world.dimension(), context.getClickedPos()),
                    context.getClickedFace(), p.outputSide(),
                    BuiltInRegistries.BLOCK.getKey(world.getBlockState(context.getClickedPos()).getBlock()).toString())
                    .write(held, world.registryAccess());
            player.sendOverlayMessage(Component.literal("Processing machine linked; use pattern in air to edit inputs and outputs."));
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void inventoryTick(ItemStack card, ServerLevel world, Entity entity, EquipmentSlot slot) {
        // Skipped while a pattern editor is open, so a card whose slots are briefly empty during
        // editing is not cleared mid-edit.
        if (entity instanceof ServerPlayer player && player.containerMenu instanceof PatternMenu) {
            return;
        }
        if (CraftingPattern.blank(card)) {
            CraftingPattern.clear(card);
        } else if (card.getCount() == 1) {
            card.set(DataComponents.MAX_STACK_SIZE, 1);
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
            Consumer<Component> lines, TooltipFlag flag) {
        lines.accept(Component.literal("Use to edit; sneak-use air to clear; sneak-use machine face to bind manual processing."));
        // Reading the pattern needs registries; without them only the usage line is shown.
        if (context.registries() != null) {
            CraftingPattern p = CraftingPattern.read(stack, context.registries());
            if (p.valid()) {
                for (ItemStack out : p.outputs()) {
                    if (!out.isEmpty()) {
                        // Each non-empty output is shown as its count, a multiplication sign and
                        // its name, for example "4 × " followed by the item name.
                        lines.accept(Component.literal(out.getCount() + " × ").append(out.getHoverName()));
                    }
                }
            }
        }
    }
}
