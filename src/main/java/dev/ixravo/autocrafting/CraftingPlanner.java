/*
 * Works out how to make a requested amount of an item from the stored patterns and what storage
 * can give. A new planner is built for each request. make picks a pattern and, for each input,
 * calls need, which draws first on leftover outputs of earlier steps, then on simulated storage,
 * and only then crafts. The recursion fills the steps (prerequisites first), the raw storage use
 * and the missing items. plan packs these, with any limit or loop error, into an immutable Plan.
 */
package dev.ixravo.autocrafting;

import dev.ixravo.storage.StorageAccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageUtil;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

public final class CraftingPlanner {
	public record Step(CraftingPattern pattern,int batches){}
	/**
	 * ready needs no error and nothing missing; a plan with an error still carries its partial
	 * steps and maps.
	 */
	public record Plan(List<Step> steps,Map<ItemVariant,Long> raw,Map<ItemVariant,Long> missing,String error){public boolean ready(){return error.isEmpty()&&missing.isEmpty();}}
	/**
	 * rawLeft caches what storage can still give per item, so later needs share one budget; pool
	 * holds crafted surplus. After make succeeds, need expects the pool to cover the amount and
	 * throws a mismatch if it does not.
	 */
	private final ServerLevel world; private final StorageAccess storage; private final List<CraftingPattern> patterns; private final Map<ItemVariant,Long> rawLeft=new HashMap<>(),pool=new HashMap<>();
	private final Map<ItemVariant,Long> raw=new LinkedHashMap<>(),missing=new LinkedHashMap<>();private final Set<ItemVariant> path=new HashSet<>();private final List<Step> steps=new ArrayList<>();private String error="";
	private CraftingPlanner(ServerLevel w,StorageAccess s,List<CraftingPattern>p){world=w;storage=s;patterns=p;}
	/**
	 * Slots are rounded up per item: 130 of an item that stacks to 64 needs (130+63)/64 = 3
	 * stacks. Limit and loop exceptions become the plan's error message instead of escaping.
	 */
	public static Plan plan(ServerLevel w,StorageAccess s,List<CraftingPattern>patterns,ItemVariant item,int count){var p=new CraftingPlanner(w,s,patterns);try{p.make(item,count,0);long slots=0;for(var e:p.raw.entrySet())slots+=(e.getValue()+e.getKey().toStack().getMaxStackSize()-1)/e.getKey().toStack().getMaxStackSize();if(slots>256)p.error="Reservation exceeds 256 stacks; request a smaller batch";if(p.steps.stream().mapToLong(Step::batches).sum()>4096)p.error="More than 4096 operations; request a smaller batch";}catch(IllegalArgumentException e){p.error=e.getMessage();}return new Plan(List.copyOf(p.steps),Map.copyOf(p.raw),Map.copyOf(p.missing),p.error);}
	/**
	 * Removes up to n from the map and returns the amount removed; the entry stays, possibly at
	 * zero.
	 */
	private long take(Map<ItemVariant,Long>m,ItemVariant i,long n){long x=Math.min(n,m.getOrDefault(i,0L));m.put(i,m.getOrDefault(i,0L)-x);return x;}
	// Covers a requirement from planned leftovers first, then from storage, then by crafting it
	private void need(ItemVariant item,long n,int depth){n-=take(pool,item,n);if(n==0)return;rawLeft.computeIfAbsent(item,i->StorageUtil.simulateExtract(storage,i,16384,null));long used=take(rawLeft,item,n);raw.merge(item,used,Long::sum);n-=used;if(n==0)return;if(!make(item,n,depth))missing.merge(item,n,Long::sum);else if(take(pool,item,n)!=n)throw new IllegalArgumentException("Pattern output mismatch");}
	/**
	 * path holds the items being made on the current chain, so meeting one again is a loop;
	 * finally takes it out again. The first valid pattern that outputs the item is used. Example:
	 * 10 from a pattern making 4 needs (10+3)/4 = 3 batches, so 12 go to the pool and the caller
	 * takes 10, leaving 2. Inputs are resolved before the step is added. A crafting recipe's
	 * remaining items also join the pool. Only at depth 0 does make record missing itself, because
	 * need records it for deeper calls.
	 */
	private boolean make(ItemVariant item,long n,int depth){if(depth>32||steps.size()>=512||n>16384)throw new IllegalArgumentException("Dependency plan exceeds safety limit");if(!path.add(item))throw new IllegalArgumentException("Recipe dependency loop: "+item.toStack().getHoverName().getString());try{CraftingPattern match=null;long produced=0;for(var candidate:patterns){var p=candidate.validate(world);if(!p.valid())continue;long out=p.outputs().stream().filter(stack->!stack.isEmpty()&&ItemVariant.of(stack).equals(item)).mapToLong(ItemStack::getCount).sum();if(out>0){match=p;produced=out;break;}}if(match==null){if(depth==0)missing.merge(item,n,Long::sum);return false;}int batches=(int)((n+produced-1)/produced);if(batches>4096)throw new IllegalArgumentException("Too many recipe operations");var needed=new LinkedHashMap<ItemVariant,Long>();for(var stack:match.inputs())if(!stack.isEmpty())needed.merge(ItemVariant.of(stack),(long)stack.getCount()*batches,Long::sum);for(var e:needed.entrySet())need(e.getKey(),e.getValue(),depth+1);steps.add(new Step(match,batches));for(var out:match.outputs())if(!out.isEmpty())pool.merge(ItemVariant.of(out),(long)out.getCount()*batches,Long::sum);if(!match.processing()){Optional<RecipeHolder<CraftingRecipe>> recipe=match.recipe(world);if(recipe.isPresent())for(var out:recipe.get().value().getRemainingItems(match.input()))if(!out.isEmpty())pool.merge(ItemVariant.of(out),(long)out.getCount()*batches,Long::sum);}return true;}finally{path.remove(item);}}
}
