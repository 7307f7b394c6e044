// Stand-in for Minecraft's ItemModelResolver: resolves a stack into a render state (keeps the stack).
package net.minecraft.client.renderer.item;

import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemModelResolver {
    public void updateForTopItem(ItemStackRenderState state, ItemStack stack, ItemDisplayContext context, Level level, ItemOwner owner, int seed) {
        state.clear();
        if (!stack.isEmpty()) state.stack = stack.copy();
    }
}
