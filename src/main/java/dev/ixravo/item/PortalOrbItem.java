/*
 * Places the portal orb block and pairs orbs: the item carries one end of a link in its custom
 * data under PortalLink, while the clicked orb's block entity keeps the other end. refreshLink
 * drops a stored link once the server's PortalOrbLinks reports it retired, and useOn calls it
 * before sneaking placement or pairing.
 */
package dev.ixravo.item;

import dev.ixravo.GameplayConfig;
import dev.ixravo.ModBlocks;
import dev.ixravo.block.PortalOrbBlockEntity;
import dev.ixravo.world.PortalOrbLink;
import dev.ixravo.world.PortalOrbLinks;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;

public final class PortalOrbItem extends BlockItem {
    private static final String LINK = "PortalLink";
    /**
     * Prefix for the translation keys of overlay messages and tooltip lines.
     */
    private static final String TEXT = "item.experience_works.portal_orb.";

    public PortalOrbItem(final Item.Properties properties) {
        super(ModBlocks.PORTAL_ORB, properties);
    }

    /**
     * Null when the stack has no custom data or no decodable PortalLink entry; reads from a copy
     * of the tag.
     */
    public static PortalOrbLink link(final ItemStack stack) {
        final CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data == null ? null : data.copyTag().read(LINK, PortalOrbLink.CODEC).orElse(null);
    }

    /**
     * Returns the stored link unchanged unless it is retired, in which case the entry is removed
     * from the stack and null is returned.
     */
    public static PortalOrbLink refreshLink(final ServerLevel level, final ItemStack stack) {
        final PortalOrbLink link = link(stack);
        if (link == null || !PortalOrbLinks.get(level.getServer()).retired(link)) return link;
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.remove(LINK));
        return null;
    }

    public static void setLink(final ItemStack stack, final PortalOrbLink link) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.store(LINK, PortalOrbLink.CODEC, link));
    }

    public static InteractionResult pair(
            final Player player, final ItemStack stack, final PortalOrbBlockEntity orb) {
        // On the client this reports success without changing anything; the server performs the
        // pairing.
        if (!(player.level() instanceof ServerLevel level)) return InteractionResult.SUCCESS;
        if (!GameplayConfig.content(stack) || !level.mayInteract(player, orb.getBlockPos())) {
            return InteractionResult.FAIL;
        }
        final PortalOrbLink current = refreshLink(level, stack);
        // Both sides must be free; a retired link on the item was already cleared by refreshLink
        // just above.
        if (current != null || orb.link() != null) {
            player.sendOverlayMessage(Component.translatable(TEXT + "already_linked"));
            return InteractionResult.FAIL;
        }
        // A new random id per pair; the orb takes this end and the item its counterpart from
        // other().
        final PortalOrbLink endpoint = new PortalOrbLink(UUID.randomUUID(), false);
        // The item is only written after the orb accepted the link, so a refusing orb leaves the
        // item unpaired.
        if (!orb.setLink(level, endpoint)) return InteractionResult.FAIL;
        setLink(stack, endpoint.other());
        player.sendOverlayMessage(Component.translatable(TEXT + "paired"));
        return InteractionResult.SUCCESS;
    }

    @Override public InteractionResult useOn(final UseOnContext context) {
        final Player player = context.getPlayer();
        if (player == null) return InteractionResult.PASS;
        if (context.getLevel() instanceof ServerLevel level) refreshLink(level, context.getItemInHand());
        // Sneaking places the orb block; otherwise a click on an orb pairs, and a click elsewhere
        // does nothing.
        if (player.isShiftKeyDown()) return super.useOn(context);
        return context.getLevel().getBlockEntity(context.getClickedPos()) instanceof PortalOrbBlockEntity orb
                ? pair(player, context.getItemInHand(), orb)
                : InteractionResult.PASS;
    }

    @Override public void appendHoverText(
            final ItemStack stack, final TooltipContext context, final TooltipDisplay display,
            final Consumer<Component> tooltip, final TooltipFlag flag) {
        tooltip.accept(Component.translatable(TEXT + "place"));
        // Reads the link without checking retirement, so a retired link still shows as linked
        // until refreshLink runs on the server.
        tooltip.accept(Component.translatable(TEXT + (link(stack) == null ? "unpaired" : "linked")));
    }
}
