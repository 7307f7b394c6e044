/*
 * Visor item in three tiers, plus helpers that map between a tier, its item, its translation id,
 * and the tier stored on a helmet's custom data. VisorRecipe uses these helpers to fit visors to
 * helmets and remove them.
 */
package dev.ixravo.item;

import dev.ixravo.ModItems;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TooltipDisplay;

public final class VisorItem extends Item {
    /**
     * Custom-data key under which a helmet stores its attached visor tier.
     */
    private static final String ATTACHED="IxraVoVisor";

    public VisorItem(Properties properties){super(properties);}

    public static int wornTier(Player player){
        return Cybernetics.worn(player, EquipmentSlot.HEAD,"sensor");
        }

    /**
     * Returns 0 for any stack that is not a visor. VisorRecipe relies on this to tell helmets
     * apart from visors.
     */
    static int itemTier(ItemStack stack){
        return stack.is(ModItems.EMBLAZONED_VISOR)?3:stack.is(ModItems.ENERGETIC_VISOR)?2:stack.is(ModItems.VISOR)?1:0;
    }

    /**
     * Tier 4 has its own id, and every other value, including 0, falls back to the plain visor.
     */
    public static String idForTier(int tier){
        return switch(tier){
            case 4->"enderic_cybernetic_headpiece";
            case 3->"emblazoned_visor";
            case 2->"energetic_visor";
            default->"visor";
        };
    }

    /**
     * Has no tier 4 case, so 0, 4 and anything else give the plain visor.
     */
    static Item itemForTier(int tier){
        return switch(tier){
            case 3->ModItems.EMBLAZONED_VISOR;
            case 2->ModItems.ENERGETIC_VISOR;
            default->ModItems.VISOR;
        };
    }

    /**
     * A missing key reads as 0, and stored values are clamped, so 7 becomes 3 and -1 becomes 0.
     */
    public static int attachedTier(ItemStack helmet){
        return Math.clamp(helmet.getOrDefault(DataComponents.CUSTOM_DATA,CustomData.EMPTY)
            .copyTag().getIntOr(ATTACHED,0),0,3);
    }

    static void attach(ItemStack helmet,int tier){CustomData.update(DataComponents.CUSTOM_DATA,helmet,tag->{
        // Tier 0 removes the key instead of storing 0, so a helmet with no visor carries no
        // leftover data.
        if(tier==0)tag.remove(ATTACHED);else tag.putInt(ATTACHED,tier);});}

    @Override
    public void appendHoverText(ItemStack stack,TooltipContext context,TooltipDisplay display,Consumer<Component> lines,TooltipFlag flag){
        int tier=itemTier(stack);lines.accept(Component.translatable("tooltip.experience_works.visor."+idForTier(tier)));appendControls(tier,lines);
    }

    /**
     * Controls add up with tier: tier 2 shows the mining torch key, and tier 3 adds night vision.
     */
    public static void appendControls(int tier,Consumer<Component> lines){
        if(tier>=2)lines.accept(Component.translatable("tooltip.experience_works.visor.mining_torch",Component.keybind("key.experience_works.visor.mining_torch")));
        if(tier>=3)lines.accept(Component.translatable("tooltip.experience_works.visor.night_vision",Component.keybind("key.experience_works.visor.night_vision")));
    }
}
