/*
 * Plans and queues autocrafting requests, and periodically restocks output pipe sides that are set
 * to craft missing items. Patterns are gathered from every crafter reachable through a
 * StorageAccess. submit runs the planner, checks that some pattern produces the item, then appends
 * a CraftingJob to the least busy crafter. maintain acts only on game ticks that are a multiple of
 * STOCK_INTERVAL. For each template on a qualifying side it adds up the shortfall at destinations
 * owned by the same player, subtracts spare storage and items in transit, and submits the
 * remainder. No state is kept between calls.
 */
package dev.ixravo.autocrafting;

import dev.ixravo.GameplayConfig;
import dev.ixravo.block.ItemPipeBlockEntity;
import dev.ixravo.logistics.PipeNetworks;
import dev.ixravo.logistics.PipeSettings;
import dev.ixravo.storage.StorageAccess;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageUtil;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class Autocrafting {
    /**
     * Read once when the class loads and clamped to 1..1200, with a default of 40. With 40,
     * maintain acts only when game time is 0, 40, 80 and so on.
     */
    public static final int STOCK_INTERVAL=GameplayConfig.integer("autocrafting.stock_check_ticks",40,1,1200);
    private Autocrafting(){}
    /**
     * Patterns are taken crafter by crafter in access order. limit(1152) silently drops any later
     * ones, so they take no part in planning or in the craftability check.
     */
    public static List<CraftingPattern> patterns(StorageAccess access,ServerLevel level){return access.crafters().stream().flatMap(c->c.patterns(level).stream()).limit(1152).toList();}
    /**
     * Builds the status text. An error takes priority, then up to four missing items as "count
     * name", and otherwise the total batches across all steps. For example, steps of 2 and 3
     * batches give "Ready: 5 operations".
     */
    public static String describe(CraftingPlanner.Plan plan){
        if(!plan.error().isEmpty())return plan.error();
        if(!plan.missing().isEmpty())return "Missing: "+String.join(", ",plan.missing().entrySet().stream().limit(4).map(e->e.getValue()+" "+e.getKey().toStack().getHoverName().getString()).toList());
        int operations=plan.steps().stream().mapToInt(CraftingPlanner.Step::batches).sum();
        return "Ready: "+operations+(operations==1?" operation":" operations");
    }
    /**
     * Returns a player-facing message instead of throwing. It rejects a disabled feature, a blank
     * output, and counts outside 1..max_request (default 1024). Only a plan error stops queueing,
     * so a plan that is still missing items is queued anyway.
     */
    public static String submit(ServerPlayer player,ServerLevel level,BlockPos requester,StorageAccess access,ItemVariant output,int count){
        if(!GameplayConfig.feature("autocrafting")||output.isBlank()||count<1||count>GameplayConfig.integer("autocrafting.max_request",1024,1,4096))
            return "Invalid crafting request";
        List<CraftingPattern> knownPatterns=patterns(access,level);
        CraftingPlanner.Plan plan=CraftingPlanner.plan(level,access,knownPatterns,output,count);
        if(!plan.error().isEmpty())return plan.error();
        // This check runs after planning, so a planner error message wins. It compares whole item
        // variants, so stacks that differ in components do not match.
        boolean craftable=knownPatterns.stream().anyMatch(p->p.outputs().stream().anyMatch(s->!s.isEmpty()&&ItemVariant.of(s).equals(output)));
        if(!craftable)return "No installed pattern for this item";
        // Picks the crafter with the fewest jobs among those still below
        // AutocrafterBlockEntity.QUEUE. On a tie, the first one in access order wins.
        AutocrafterBlockEntity crafter=access.crafters().stream().filter(c->c.jobs.size()<AutocrafterBlockEntity.QUEUE)
            .min(Comparator.comparingInt(c->c.jobs.size())).orElse(null);
        if(crafter==null)return "No available autocrafter (queue full or disconnected)";
        CraftingJob job=new CraftingJob();job.owner=player.getUUID();job.anchor=GlobalPos.of(level.dimension(),requester);
        // The job is queued with only the request and the plan's status text, and its steps list
        // is left empty. setChanged marks the crafter so the new job gets saved.
        job.requested=output.toStack();job.quantity=count;job.status=describe(plan);crafter.jobs.add(job);crafter.setChanged();
        return "Queued "+count+" × "+output.toStack().getHoverName().getString()+". "+job.status;
    }
    /**
     * Only sides at tier 4 or above that are active outputs, use delivery mode 1 and have
     * craftMissing set take part. The acting player comes from the "CraftingOwner" UUID on the
     * side's attachment. That player must be online and allowed to interact at both the pipe and
     * the neighbouring block.
     */
    public static void maintain(ServerLevel level,ItemPipeBlockEntity pipe){
        if(!GameplayConfig.feature("autocrafting")||level.getGameTime()%STOCK_INTERVAL!=0L)return;
        for(Direction side:Direction.values()){
            if(pipe.tier(side)<4||!pipe.isOutput(side)||!pipe.active(side))continue;PipeSettings settings=pipe.settings(side);
            if(settings.deliveryMode(4)!=1||!settings.craftMissing)continue;
            UUID owner=pipe.attachment(side).getOrDefault(DataComponents.CUSTOM_DATA,CustomData.EMPTY).copyTag().read("CraftingOwner",UUIDUtil.CODEC).orElse(null);
            if(owner==null)continue;ServerPlayer player=level.getServer().getPlayerList().getPlayer(owner);
            if(player==null||!level.mayInteract(player,pipe.getBlockPos())||!level.mayInteract(player,pipe.getBlockPos().relative(side)))continue;
            // A fresh StorageAccess at range 4 is built and refreshed for each side. Sides with no
            // reachable crafter are skipped before any pattern work.
            StorageAccess access=new StorageAccess(player,level,pipe.getBlockPos(),4);access.refresh(true);if(access.crafters().isEmpty())continue;
            List<CraftingPattern> knownPatterns=patterns(access,level);
            for(int i=0;i<9;i++){
                ItemStack template=settings.templates[i];if(template.isEmpty())continue;
                // Prefers the exact variant of a pattern output that matches the template, so a
                // loose template still resolves to a craftable item. If none matches, the template
                // itself is used.
                ItemVariant resource=knownPatterns.stream().flatMap(p->p.outputs().stream()).filter(out->settings.matches(template,out,4))
                    .map(ItemVariant::of).findFirst().orElse(ItemVariant.of(template));
                // Any job on a reachable crafter that is not cancelled and matches the template
                // blocks a new request, so each template has at most one open request.
                boolean active=access.crafters().stream().flatMap(c->c.jobs.stream()).anyMatch(j->!j.cancelled&&settings.matches(template,j.requested,4));
                if(active)continue;PipeNetworks.Graph graph=PipeNetworks.graph(level,pipe.getBlockPos());
                // Destinations are keyed by inventory identity, so several pipe sides feeding one
                // inventory count once, using the largest quota. For example, quotas of 32 and 64
                // on the same chest give a target of 64.
                HashMap<Object,Integer> targets=new HashMap<>();HashMap<Object,PipeNetworks.Endpoint> representatives=new HashMap<>();
                for(PipeNetworks.Endpoint target:graph.outputs()){
                    ItemPipeBlockEntity other=target.connection(level);
                    if(other==null||other.tier(target.side())<4||!other.active(target.side()))continue;PipeSettings otherSettings=other.settings(target.side());
                    if(!otherSettings.craftMissing||otherSettings.deliveryMode(4)!=1)continue;
                    UUID otherOwner=other.attachment(target.side()).getOrDefault(DataComponents.CUSTOM_DATA,CustomData.EMPTY)
                        .copyTag().read("CraftingOwner",UUIDUtil.CODEC).orElse(null);if(!owner.equals(otherOwner))continue;
                    for(int t=0;t<9;t++)if(otherSettings.matches(otherSettings.templates[t],template,4)
                            &&level.mayInteract(player,target.inventory())){
                        Object identity=PipeNetworks.inventoryIdentity(level,target.inventory());
                        targets.merge(identity,otherSettings.quantities[t],Math::max);representatives.put(identity,target);
                    }
                }
                // deficit adds each destination's shortfall. For example, a target of 64 with 40
                // matching items visible adds 24. Each view is capped at 1,000,000.
                long deficit=0,destinationAvailable=0,inTransit=0;
                for(Map.Entry<Object,Integer> entry:targets.entrySet()){
                    PipeNetworks.Endpoint representative=representatives.get(entry.getKey());Storage<ItemVariant> input=representative.items(level);
                    if(input==null)continue;long exact=0,matched=0;
                    for(StorageView<ItemVariant> view:input){if(view.isResourceBlank()||!settings.matches(template,view.getResource().toStack(),4))continue;
                        long visible=Math.min(1_000_000,view.getAmount());exact+=visible;
                        matched+=StorageUtil.simulateExtract(view,view.getResource(),visible,null);}
                    // Only destinations that the storage access also exposes add to
                    // destinationAvailable. Those items will be counted again as stored supply
                    // below, so they must be taken back out.
                    deficit+=Math.max(0,entry.getValue()-exact);if(access.exposesInventory(representative.inventory()))destinationAvailable+=matched;
                }
                // Cargo held by pipes at the graph's first steps counts as already in transit.
                for(BlockPos pos:graph.firstSteps().keySet()){ItemPipeBlockEntity other=ItemPipeBlockEntity.at(level,pos);
                    if(other!=null&&settings.matches(template,other.realCargo(),4))inTransit+=other.realCargo().getCount();}
                long stored=0;for(StorageAccess.Entry row:access.entries())if(settings.matches(template,row.resource().toStack(),4))
                    stored+=StorageUtil.simulateExtract(access,row.resource(),1_000_000,null);
                // items already sitting in reachable destinations are not spare supply
                stored=Math.max(0,stored-destinationAvailable)+inTransit;int shortage=(int)Math.max(0,deficit-stored);
                // The request is capped at max_request, and submit's returned message is thrown
                // away.
                if(shortage>0)submit(player,level,pipe.getBlockPos(),access,resource,Math.min(shortage,GameplayConfig.integer("autocrafting.max_request",1024,1,4096)));
            }
        }
    }
}
