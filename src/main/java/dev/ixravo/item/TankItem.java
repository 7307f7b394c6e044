/*
 * Block item for a tank whose tooltip shows the stored amount against the tier's capacity and,
 * when something is stored, the liquid's name.
 */
package dev.ixravo.item;

import dev.ixravo.block.TankBlock;
import dev.ixravo.block.TankBlockEntity;

import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

public final class TankItem extends BlockItem {
    public TankItem(TankBlock block, Properties properties) {
        super(block, properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
        // The capacity for the block's tier is multiplied by 1000 for the millibucket tooltip.
        tooltip.accept(Component.translatable("tooltip.experience_works.tank.millibuckets",
                TankBlockEntity.itemAmount(stack),
                TankBlockEntity.capacity(((TankBlock) getBlock()).tier()) * 1000));
        // An empty tank gets no liquid line. Locale.ROOT keeps the enum-to-key lowercasing
        // independent of the system language.
        if (TankBlockEntity.itemAmount(stack) > 0) {
            tooltip.accept(Component.translatable("liquid.experience_works." +
                    TankBlockEntity.itemLiquid(stack).name().toLowerCase(Locale.ROOT)));
        }
    }
}
