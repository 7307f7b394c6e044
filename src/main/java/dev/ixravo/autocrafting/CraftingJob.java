/*
 * Holds one queued crafting request with its progress, and converts it to and from an NBT
 * compound. Steps are planner steps run in order, and index points at the current one; pattern()
 * returns null once index reaches the end. escrow has 256 slots and waiting has nine. save writes
 * every slot, including empty ones, and load restores them by position, so the slot layout
 * survives a reload. Each step's pattern is stored as a crafting pattern item card.
 */
package dev.ixravo.autocrafting;

import dev.ixravo.ModItems;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public final class CraftingJob {
    /**
     * Starts as a random id. load replaces it with the saved id when one is present.
     */
    public UUID id=UUID.randomUUID();
    public UUID owner;
    public GlobalPos anchor;
    public ItemStack requested=ItemStack.EMPTY;
    public final List<CraftingPlanner.Step> steps=new ArrayList<>();
    public int quantity=1,index,remaining;
    public boolean dispatched,cancelled,reserved;
    public String status="Queued";
    public final SimpleContainer escrow=new SimpleContainer(256);
    /**
     * The constructor fills every slot with EMPTY, so no slot is ever null.
     */
    public final ItemStack[] waiting=new ItemStack[9];

    public CraftingJob(){Arrays.fill(waiting,ItemStack.EMPTY);}
    public CraftingPattern pattern(){return index<steps.size()?steps.get(index).pattern():null;}

    public CompoundTag save(HolderLookup.Provider lookup){
        CompoundTag tag=new CompoundTag();tag.store("Id",UUIDUtil.CODEC,id);tag.store("Owner",UUIDUtil.CODEC,owner);
        tag.store("Anchor",GlobalPos.CODEC,anchor);tag.store("Requested",ItemStack.CODEC,lookup.createSerializationContext(NbtOps.INSTANCE),requested);
        tag.putInt("Quantity",quantity);tag.putInt("Index",index);tag.putInt("Remaining",remaining);
        tag.putBoolean("Dispatched",dispatched);tag.putBoolean("Cancelled",cancelled);tag.putBoolean("Reserved",reserved);tag.putString("Status",status);
        List<CompoundTag> list=new ArrayList<>();
        // Each pattern is written onto a new crafting pattern item, so it can go through the
        // ordinary ItemStack codec.
        for(CraftingPlanner.Step step:steps){CompoundTag t=new CompoundTag();ItemStack card=new ItemStack(ModItems.CRAFTING_PATTERN);
            step.pattern().write(card,lookup);t.store("Card",ItemStack.CODEC,lookup.createSerializationContext(NbtOps.INSTANCE),card);
            t.putInt("Batches",step.batches());list.add(t);}
        tag.store("Steps",CompoundTag.CODEC.listOf(),list);
        List<ItemStack> stacks=new ArrayList<>();for(int i=0;i<escrow.getContainerSize();i++)stacks.add(escrow.getItem(i));
        // OPTIONAL_CODEC is used because escrow and waiting slots may be empty, which the plain
        // ItemStack codec does not accept.
        tag.store("Escrow",ItemStack.OPTIONAL_CODEC.listOf(),lookup.createSerializationContext(NbtOps.INSTANCE),stacks);
        tag.store("Waiting",ItemStack.OPTIONAL_CODEC.listOf(),lookup.createSerializationContext(NbtOps.INSTANCE),Arrays.asList(waiting));
        return tag;
    }
    public static CraftingJob load(CompoundTag tag,HolderLookup.Provider lookup){
        // A missing id gets a fresh random one. The anchor is required, and orElseThrow makes the
        // load fail when it is absent.
        CraftingJob j=new CraftingJob();j.id=tag.read("Id",UUIDUtil.CODEC).orElse(UUID.randomUUID());
        j.owner=tag.read("Owner",UUIDUtil.CODEC).orElse(new UUID(0,0));
        j.anchor=tag.read("Anchor",GlobalPos.CODEC).orElseThrow();
        j.requested=tag.read("Requested",ItemStack.CODEC,lookup.createSerializationContext(NbtOps.INSTANCE)).orElse(ItemStack.EMPTY);
        // Quantity is clamped to 1..4096, so a saved 0 becomes 1 and 5000 becomes 4096.
        j.quantity=Math.clamp(tag.getIntOr("Quantity",1),1,4096);j.index=tag.getIntOr("Index",0);j.remaining=tag.getIntOr("Remaining",0);
        j.dispatched=tag.getBooleanOr("Dispatched",false);j.cancelled=tag.getBooleanOr("Cancelled",false);j.reserved=tag.getBooleanOr("Reserved",false);
        j.status=tag.getStringOr("Status","Queued");
        for(CompoundTag t:tag.read("Steps",CompoundTag.CODEC.listOf()).orElse(List.of()))
            t.read("Card",ItemStack.CODEC,lookup.createSerializationContext(NbtOps.INSTANCE)).ifPresent(c->j.steps.add(new CraftingPlanner.Step(CraftingPattern.read(c,lookup),Math.clamp(t.getIntOr("Batches",1),1,4096))));
        List<ItemStack> stacks=tag.read("Escrow",ItemStack.OPTIONAL_CODEC.listOf(),lookup.createSerializationContext(NbtOps.INSTANCE)).orElse(List.of());
        // Entries beyond the 256 slots are ignored, and slots with no saved entry stay empty.
        for(int i=0;i<Math.min(256,stacks.size());i++)j.escrow.setItem(i,stacks.get(i));
        List<ItemStack> waiting=tag.read("Waiting",ItemStack.OPTIONAL_CODEC.listOf(),lookup.createSerializationContext(NbtOps.INSTANCE)).orElse(List.of());
        for(int i=0;i<Math.min(9,waiting.size());i++)j.waiting[i]=waiting.get(i);
        // Index is clamped only after the steps are loaded, because dropped steps can shrink the
        // list. An index equal to the size means every step is done.
        j.index=Math.clamp(j.index,0,j.steps.size());return j;
    }
}
