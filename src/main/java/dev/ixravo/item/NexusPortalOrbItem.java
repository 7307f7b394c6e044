/*
 * Places the nexus portal orb block, but only while sneaking. It also offers static helpers that
 * read and write a nexus UUID under "NexusId" in the stack's custom data.
 */
package dev.ixravo.item;

import dev.ixravo.ModBlocks;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;

public final class NexusPortalOrbItem extends BlockItem {
    public NexusPortalOrbItem(Item.Properties properties) {
        super(ModBlocks.NEXUS_PORTAL_ORB, properties);
    }

    public static UUID id(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        // Returns null when the stack has no custom data or the key is missing or does not decode
        // as a UUID.
        return data == null ? null : data.copyTag().read("NexusId", UUIDUtil.CODEC).orElse(null);
    }

    public static void setId(ItemStack stack, UUID id) {
        // Writes the UUID into the stack's custom data, replacing any earlier id under the same
        // key.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.store("NexusId", UUIDUtil.CODEC, id));
    }

    /** The orb is only placed as a block while sneaking. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        // With no player there is no placement. PASS leaves the click to other interaction
        // handling instead of consuming it.
        return context.getPlayer() != null && context.getPlayer().isShiftKeyDown()
                ? super.useOn(context) : InteractionResult.PASS;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display, Consumer<Component> lines, TooltipFlag flag) {
        lines.accept(Component.translatable("item.experience_works.nexus_portal_orb.place"));
        lines.accept(Component.translatable("item.experience_works.nexus_portal_orb.instructions"));
    }
}
