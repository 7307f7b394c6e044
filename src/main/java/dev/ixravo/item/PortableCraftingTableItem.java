/*
 * Defines a crafting item that either opens its own 3x3 grid or, from tier 1 up, links to an
 * energetic crafting table and opens it from afar. Sneak-using the item on a table stores the
 * table's dimension and position in the stack's custom data under "CraftingLink", and sneak-using
 * it in the air removes that entry. A normal use goes through openSlot, which checks the link with
 * resolve and opens the table with a check that is run again later against the same slot, stack,
 * link and level. The tier field sets which tables can be linked.
 */
package dev.ixravo.item;

import dev.ixravo.GameplayConfig;
import dev.ixravo.block.EnergeticCraftingTable;

import java.util.function.Consumer;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Portable crafting item. Tier 0 opens its own 3x3 grid; higher tiers link to an energetic crafting
 * table of at most their tier and open that table remotely.
 */
public final class PortableCraftingTableItem extends Item {
    /**
     * Highest table tier this item can link to; 0 means the item never links and only opens its
     * own grid.
     */
    private final int tier;

    /**
     * Items built without an explicit tier act as tier 1.
     */
    public PortableCraftingTableItem(Properties properties) {
        this(properties, 1);
    }

    public PortableCraftingTableItem(Properties properties, int tier) {
        super(properties);
        this.tier = tier;
    }

    /** 0 = basic grid, higher tiers link to tables up to that tier. */
    public int tier() {
        return tier;
    }

    /**
     * Reads the stored link back from a copy of the custom data; a stack with no data or no
     * "CraftingLink" entry yields null.
     */
    public GlobalPos link(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()
                .read("CraftingLink", GlobalPos.CODEC).orElse(null);
    }

    /**
     * Table tier 0 is never linkable. For example, a tier 2 item accepts tier 1 and tier 2 tables
     * but rejects tier 3.
     */
    public boolean canLink(int tableTier) {
        return tableTier > 0 && tableTier <= tier;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // Tier 0 items, missing players and non-sneaking clicks pass, so the plain use path or the
        // block's own interaction runs instead.
        if (tier == 0 || player == null || !player.isShiftKeyDown()) return InteractionResult.PASS;
        BlockState state = context.getLevel().getBlockState(context.getClickedPos());
        if (!(state.getBlock() instanceof EnergeticCraftingTable table)) return InteractionResult.PASS;
        // A wrong tier, disabled content on the block or the item, and no build permission at the
        // position all return FAIL and show the same wrong_tier message.
        if (!canLink(table.tier()) || !GameplayConfig.content(state) || !GameplayConfig.content(context.getItemInHand())
                || !context.getLevel().mayInteract(player, context.getClickedPos())) {
            // The message is sent only on the server so the player does not see it twice.
            if (!context.getLevel().isClientSide()) player.sendOverlayMessage(Component.translatable("message.experience_works.portable_crafting.wrong_tier"));
            return InteractionResult.FAIL;
        }
        // Only the server writes the link; the client still returns SUCCESS so both sides agree
        // the click was handled.
        if (!context.getLevel().isClientSide()) {
            GlobalPos pos = GlobalPos.of(context.getLevel().dimension(), context.getClickedPos());
            CustomData.update(DataComponents.CUSTOM_DATA, context.getItemInHand(), tag -> tag.store("CraftingLink", GlobalPos.CODEC, pos));
            player.sendOverlayMessage(Component.translatable("message.experience_works.portable_crafting.linked"));
        }
        return InteractionResult.SUCCESS;
    }

    /** Returns the level of the linked table if it is loaded, accessible and still linkable, else null. */
    public ServerLevel resolve(ServerPlayer player, ItemStack stack) {
        if (!GameplayConfig.content(stack)) return null;
        GlobalPos target = link(stack);
        if (target == null) return null;
        // The link names a dimension by key, so the level is looked up on the server, which is
        // null if that dimension does not exist.
        ServerLevel level = player.level().getServer().getLevel(target.dimension());
        // hasChunkAt keeps the lookup from loading a chunk; an unloaded table counts as
        // unavailable rather than being loaded.
        if (level == null || !level.hasChunkAt(target.pos()) || !level.mayInteract(player, target.pos())) return null;
        BlockState state = level.getBlockState(target.pos());
        // The block is checked again because the table may have been broken, replaced or changed
        // to a tier this item cannot reach since the link was stored.
        return state.getBlock() instanceof EnergeticCraftingTable table
                && canLink(table.tier()) && GameplayConfig.content(state) ? level : null;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Client-side calls succeed without doing anything; menus are opened only from the server.
        if (!(player instanceof ServerPlayer server)) return InteractionResult.SUCCESS;
        ItemStack stack = player.getItemInHand(hand);
        if (!GameplayConfig.content(stack)) return InteractionResult.FAIL;
        // Tier 0 opens the grid tied to the hand, while openSlot below works from an inventory
        // slot number.
        if (tier == 0) {
            PortableCraftingMenu.open(server, hand);
            return InteractionResult.SUCCESS;
        }
        // Sneaking in the air removes the link, so the next plain use falls back to the item's own
        // grid.
        if (player.isShiftKeyDown()) {
            CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.remove("CraftingLink"));
            player.sendOverlayMessage(Component.translatable("message.experience_works.portable_crafting.cleared"));
            return InteractionResult.SUCCESS;
        }
        // The main hand maps to the selected hotbar slot and the off hand to the off-hand slot, so
        // openSlot can find the same stack again later.
        openSlot(server, hand == InteractionHand.MAIN_HAND ? server.getInventory().getSelectedSlot() : Inventory.SLOT_OFFHAND);
        return InteractionResult.SUCCESS;
    }

    /** Opens the grid or the linked table for the item in the given inventory slot. */
    public void openSlot(ServerPlayer player, int slot) {
        ItemStack stack = player.getInventory().getItem(slot);
        // Makes sure the slot still holds this exact item, since the slot number may come from
        // callers other than use.
        if (stack.getItem() != this || !GameplayConfig.content(stack)) return;
        // A higher-tier item with no link still opens its own grid instead of failing.
        if (tier == 0 || link(stack) == null) {
            PortableCraftingMenu.openSlot(player, slot);
            return;
        }
        ServerLevel target = resolve(player, stack);
        GlobalPos pos = link(stack);
        if (target == null) {
            player.sendOverlayMessage(Component.translatable("message.experience_works.portable_crafting.unavailable"));
            return;
        }
        // The check is run again later for each viewer: it closes access once the slot no longer
        // holds this stack instance, once the link changes, or once resolve stops returning the
        // same level.
        EnergeticCraftingTable.openAt(player, target, pos.pos(), viewer ->
                viewer.getInventory().getItem(slot) == stack
                        && viewer instanceof ServerPlayer sp && pos.equals(link(stack))
                        && resolve(sp, stack) == target);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> lines, TooltipFlag flag) {
        // Tier 0 shows a fixed line that is not translated; the linked tiers use a translated
        // controls line.
        if (tier == 0) {
            lines.accept(Component.literal("Use to open a portable 3×3 crafting grid."));
            return;
        }
        GlobalPos target = link(stack);
        lines.accept(Component.translatable("message.experience_works.portable_crafting.controls"));
        // Shows the dimension identifier and the short coordinate form of the linked table, only
        // when a link exists.
        if (target != null) lines.accept(Component.literal(target.dimension().identifier() + " " + target.pos().toShortString()));
    }
}
