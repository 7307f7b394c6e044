/*
 * Special crafting recipe that fits a visor to a helmet or takes it off again. A bare helmet plus
 * a visor gives the helmet with that visor's tier attached. A fitted helmet on its own gives the
 * helmet with the tier removed, and leaves the matching visor behind in the grid.
 */
package dev.ixravo.item;

import com.mojang.serialization.MapCodec;

import dev.ixravo.IxraVo;
import dev.ixravo.GameplayConfig;

import net.minecraft.core.NonNullList;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public final class VisorRecipe extends CustomRecipe {
    /**
     * A single shared instance is enough because the recipe carries no data, so both codecs just
     * return it.
     */
    private static final VisorRecipe RECIPE=new VisorRecipe();
    private static final RecipeSerializer<VisorRecipe> SERIALIZER=
        new RecipeSerializer<>(MapCodec.unit(RECIPE),StreamCodec.unit(RECIPE));

    public static void register(){
        Registry.register(BuiltInRegistries.RECIPE_SERIALIZER,IxraVo.id("fit_visor"),SERIALIZER);
    }

    /**
     * Finds the first head-slot equippable with an asset id that is not itself a visor, or -1 if
     * there is none.
     */
    private static int helmetSlot(CraftingInput input){
        for(int slot=0;slot<input.size();slot++){
            var stack=input.getItem(slot);var equippable=stack.get(DataComponents.EQUIPPABLE);
            if(equippable!=null&&equippable.slot()==EquipmentSlot.HEAD&&equippable.assetId().isPresent()&&VisorItem.itemTier(stack)==0)return slot;
        }
        return -1;
    }

    private static int visorTier(CraftingInput input){
        // Takes the highest visor tier among stacks that pass GameplayConfig.content, or 0 when
        // none do.
        return input.items().stream().filter(GameplayConfig::content).mapToInt(VisorItem::itemTier).max().orElse(0);
    }

    /**
     * A fitted helmet alone, for example with tier 2 attached, matches as a removal. A bare helmet
     * plus a visor matches as a fitting. A fitted helmet plus a visor matches neither case.
     */
    @Override public boolean matches(CraftingInput input,Level level){
        int slot=helmetSlot(input);if(slot<0)return false;int attached=VisorItem.attachedTier(input.getItem(slot));
        return input.ingredientCount()==1&&attached>0
            ||input.ingredientCount()==2&&attached==0&&visorTier(input)>0;
    }

    /**
     * When removing, visorTier is 0 because the helmet is not a visor, so attach clears the stored
     * tier.
     */
    @Override public ItemStack assemble(CraftingInput input){
        int slot=helmetSlot(input);if(slot<0)return ItemStack.EMPTY;ItemStack result=input.getItem(slot).copyWithCount(1);
        VisorItem.attach(result,visorTier(input));return result;
    }

    /**
     * When removing, the visor of the attached tier is left in the helmet's slot. In the fitting
     * case every slot is left empty, so the visor is consumed.
     */
    @Override public NonNullList<ItemStack> getRemainingItems(CraftingInput input){
        NonNullList<ItemStack> remaining=NonNullList.withSize(input.size(),ItemStack.EMPTY);int slot=helmetSlot(input);
        if(slot>=0&&input.ingredientCount()==1){int attached=VisorItem.attachedTier(input.getItem(slot));
            if(attached>0)remaining.set(slot,new ItemStack(VisorItem.itemForTier(attached)));}
        return remaining;
    }

    @Override public RecipeSerializer<VisorRecipe> getSerializer(){return SERIALIZER;}
}
