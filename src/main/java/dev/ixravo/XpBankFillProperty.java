/*
 * Numeric item-model property whose value is XpBankItem.fill for the stack, so range-select models
 * can switch by how full an XP bank is.
 */
package dev.ixravo;

import com.mojang.serialization.MapCodec;

import dev.ixravo.item.XpBankItem;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.properties.numeric.RangeSelectItemModelProperty;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemStack;

public record XpBankFillProperty() implements RangeSelectItemModelProperty {
    /**
     * The property has no settings, so a unit codec decoding to a new empty instance is enough.
     */
    public static final MapCodec<XpBankFillProperty> CODEC = MapCodec.unit(new XpBankFillProperty());

    @Override
    public float get(ItemStack stack, ClientLevel level, ItemOwner owner, int seed) {
        return XpBankItem.fill(stack);
    }

    @Override
    public MapCodec<XpBankFillProperty> type() {
        return CODEC;
    }
}
