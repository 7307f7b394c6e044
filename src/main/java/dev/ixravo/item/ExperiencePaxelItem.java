/*
 * A paxel that applies the iron axe's block transformer first and falls back to the iron shovel's
 * only when the axe passes. Any non-PASS axe result, including failure, is returned without trying
 * the shovel. Orbs for a consumed use come from ExperienceToolItem.useOn, which calls this hook.
 */
package dev.ixravo.item;

import net.minecraft.core.component.BlockTransformer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;

/** Experience-bearing paxel using vanilla axe transformations before falling back to shovel transformations. */
public class ExperiencePaxelItem extends ExperienceToolItem {

    public ExperiencePaxelItem(Item.Properties properties) {
        this(properties, 1);
    }

    public ExperiencePaxelItem(Item.Properties properties, int experienceMultiplier) {
        super(properties, experienceMultiplier);
    }

    @Override
    protected InteractionResult useToolOn(UseOnContext context) {
        // The transformers are read from the vanilla iron items' components, so the
        // transformations follow whatever those items define.
        BlockTransformer iron = Items.IRON_AXE.components().get(DataComponents.BLOCK_TRANSFORMER).value();
        var result = iron.transformBlock(context);
        if (result != InteractionResult.PASS) {
            return result;
        }
        iron = Items.IRON_SHOVEL.components().get(DataComponents.BLOCK_TRANSFORMER).value();
        return iron.transformBlock(context);
    }
}
