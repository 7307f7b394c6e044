// Stand-in for Minecraft's BlockTransformer: the block change a tool makes when used on a block.
package net.minecraft.core.component;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;

public interface BlockTransformer {
    InteractionResult transformBlock(UseOnContext context);
}
