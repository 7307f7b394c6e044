// Stand-in for Minecraft's UseRemainder: the stack left after an item is used up.
package net.minecraft.world.item.component;

import java.util.function.Consumer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;

public record UseRemainder(ItemStackTemplate convertInto) {
    /**
     * Ignores countBefore; Minecraft skips unchanged stacks, scaling remainder by use.
     */
    public ItemStack convertIntoRemainder(ItemStack stack, int countBefore, boolean infiniteMaterials, Consumer<ItemStack> onExtra) {
        if (infiniteMaterials) return stack;
        ItemStack remainder = convertInto.create();
        if (stack.isEmpty()) return remainder;
        onExtra.accept(remainder);
        return stack;
    }
}
