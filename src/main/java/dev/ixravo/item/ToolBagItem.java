/*
 * Bag item that holds up to CAPACITY equipment stacks in its container component. insert merges a
 * cursor stack into it, contents reads it back, and clicks and the tooltip image are handled by
 * BagControls, with the hover text listing the stored stacks.
 */
package dev.ixravo.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.component.TooltipDisplay;

public final class ToolBagItem extends Item {
    public static final int CAPACITY=8;
    public ToolBagItem(Properties properties){super(properties);}

    /**
     * Returns a new mutable list of copies of the non-empty stacks. Changing the list does not
     * affect the bag until it is written back, as insert does.
     */
    public static List<ItemStack> contents(ItemStack bag){
        return new ArrayList<>(bag.getOrDefault(DataComponents.CONTAINER,ItemContainerContents.EMPTY)
                .nonEmptyItemCopyStream().toList());
    }

    /**
     * Rejects empty stacks, anything that itself holds items, other tool bags, mining bags and
     * lunch containers. It accepts tools, weapons, equippables, blocking items and damageable
     * items, plus non-food single-stack items that may go inside containers.
     */
    public static boolean accepts(ItemStack stack){
        return !stack.isEmpty()&&!stack.has(DataComponents.CONTAINER)&&!stack.has(DataComponents.BUNDLE_CONTENTS)
                &&!(stack.getItem() instanceof ToolBagItem)
                &&(stack.has(DataComponents.TOOL)||stack.has(DataComponents.WEAPON)||stack.has(DataComponents.EQUIPPABLE)
                ||stack.has(DataComponents.BLOCKS_ATTACKS)||stack.isDamageableItem()
                ||stack.getMaxStackSize()==1&&stack.getItem().canFitInsideContainerItems()
                    &&!stack.has(DataComponents.FOOD)&&!(stack.getItem() instanceof MiningBagItem)
                    &&!(stack.getItem() instanceof LunchContainerItem));
    }

    /**
     * Shrinks cursor in place and returns how many items moved. Matching stacks are filled first,
     * then new stacks are added while fewer than CAPACITY are stored. For example, a full bag of
     * eight stacks, none matching a cursor sword, moves 0 and the bag is left untouched.
     */
    public static int insert(ItemStack bag,ItemStack cursor){
        if(!accepts(cursor))return 0;List<ItemStack> items=contents(bag);int initial=cursor.getCount();
        for(ItemStack item:items)if(ItemStack.isSameItemSameComponents(item,cursor)){
            int moved=Math.min(cursor.getCount(),item.getMaxStackSize()-item.getCount());item.grow(moved);cursor.shrink(moved);}
        while(!cursor.isEmpty()&&items.size()<CAPACITY)items.add(cursor.split(cursor.getMaxStackSize()));
        // The component is rewritten only when something moved.
        if(cursor.getCount()!=initial)bag.set(DataComponents.CONTAINER,ItemContainerContents.fromItems(items));
        return initial-cursor.getCount();
    }

    @Override public boolean overrideOtherStackedOnMe(ItemStack bag,ItemStack cursor,Slot slot,ClickAction action,Player player,SlotAccess access){return BagControls.onBag(bag,cursor,slot,action,player,access);}
    @Override public boolean overrideStackedOnOther(ItemStack bag,Slot slot,ClickAction action,Player player){return BagControls.onSlot(bag,slot,action,player);}
    @Override public Optional<TooltipComponent> getTooltipImage(ItemStack stack){return BagControls.preview(stack);}

    @Override public void appendHoverText(ItemStack stack,TooltipContext context,TooltipDisplay display,Consumer<Component> lines,TooltipFlag flag){
        // The first hover line counts stored stacks against CAPACITY, for example "3 / 8 equipment
        // stacks".
        lines.accept(Component.literal(contents(stack).size()+" / "+CAPACITY+" equipment stacks"));
        lines.accept(Component.literal("Left-click items into the bag. Scroll to select; right-click to remove."));
        for(ItemStack item:contents(stack))lines.accept(item.getHoverName());
    }
}
