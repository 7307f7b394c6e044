/*
 * Adds a capacity line to a storage block item's tooltip, showing the stored count and its limit.
 */
package dev.ixravo.item;

import dev.ixravo.GameplayConfig;
import dev.ixravo.ModBlocks;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;

public final class DeepStorageItem extends BlockItem {
    public DeepStorageItem(final Block block, final Properties properties) {
        super(block, properties);
    }

    @Override
    public void appendHoverText(final ItemStack stack, final TooltipContext context, final TooltipDisplay display,
            final Consumer<Component> tooltip, final TooltipFlag flag) {
        // The count is read as a string from the stack's custom data under Count, and shows as 0
        // when absent.
        final String count = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
                .copyTag().getStringOr("Count", "0");
        // Only the infused block has a limit, read from deep_storage.infused_capacity with a
        // default of 8192 and a range of 1 to 1,000,000,000. Any other block shows the unlimited
        // text.
        final Component capacity = getBlock() == ModBlocks.INFUSED_DEEP_STORAGE
                ? Component.literal(Integer.toString(GameplayConfig.integer(
                "deep_storage.infused_capacity", 8192, 1, 1_000_000_000)))
                : Component.translatable("tooltip.experience_works.deep_storage.unlimited");
        tooltip.accept(Component.translatable("tooltip.experience_works.deep_storage.capacity",
                count, capacity));
    }
}
