/*
 * Carries autocrafting requests between a client and the server for an open crafting-table menu of
 * tier 4 or higher. A client sends a Request naming its menu and an action. The server checks the
 * menu, then previews a plan from CraftingPlanner, submits a job or cancels one. It replies with a
 * Preview for previews and with a Status after each request that passes its checks. Status lists
 * the caller's jobs and the items the stored patterns can make, and sync can also be called on its
 * own to push it. initialize must register the payload types before any of them is sent.
 */
package dev.ixravo.autocrafting;

import dev.ixravo.IxraVo;
import dev.ixravo.GameplayConfig;
import dev.ixravo.block.EnergeticCraftingTable;
import dev.ixravo.storage.StorageAccess;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class CraftingNetworking {
	/**
	 * Registers the three payload codecs and the request handler. A request is ignored unless all
	 * of these hold: the player's open menu has the same container id, its tier is at least 4, the
	 * menu is still valid, the player is not a spectator and the autocrafting feature is on.
	 */
	public static void initialize() {
		PayloadTypeRegistry.serverboundPlay().register(Request.TYPE, Request.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(Status.TYPE, Status.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(Preview.TYPE, Preview.CODEC);
		ServerPlayNetworking.registerGlobalReceiver(Request.TYPE, (r, c) -> {
			var p = c.player();
			if(p.containerMenu instanceof EnergeticCraftingTable.Menu m && m.containerId == r.menu && m.tier() >= 4 && m.stillValid(p) && !p.isSpectator() && GameplayConfig.feature("autocrafting")) {
				// Storage is refreshed before the crafting access is read; with no access the
				// request is dropped and no status is sent. Cancel stops at the first crafter that
				// accepts the job id for this player's UUID.
				m.refreshStorage(); var s = m.craftingAccess(); if(s == null) return;
				// Actions: 0 = preview, 1 = submit, 2 = cancel
				if(r.action == 2) { for(var crafter : s.crafters()) if(crafter.cancel(r.job, p.getUUID())) { m.craftingMessage = "Cancellation requested"; break; } }
				else if(!r.item.isBlank() && r.count >= 1 && r.count <= GameplayConfig.integer("autocrafting.max_request",1024,1,4096)) {
					// Preview and submit need a non-blank item and a count from 1 up to the
					// configured maximum, which is looked up with default 1024 and bounds 1 and
					// 4096. A count outside that range, or an unknown action, changes nothing but
					// still reaches sync.
					if(r.action == 0) {
						var plan = CraftingPlanner.plan(s.world(), s, Autocrafting.patterns(s, s.world()), r.item, r.count);
						m.craftingMessage = Autocrafting.describe(plan);
						// Raw and missing amounts are summed per item, so an item that is partly
						// in storage shows its whole need: 3 in storage and 2 missing give one row
						// requiring 5.
						var needed = new LinkedHashMap<ItemVariant, Long>(plan.raw()); plan.missing().forEach((item, amount) -> needed.merge(item, amount, Long::sum));
						// Zero entries are dropped, because raw records a zero when storage had
						// none. At most 256 rows are sent, the most Preview's decoder accepts, and
						// availability is a simulated extraction capped at 16384.
						var rows = needed.entrySet().stream().filter(e -> e.getValue() > 0).limit(256).map(e -> new Requirement(e.getKey().toStack(), StorageUtil.simulateExtract(s, e.getKey(), 16384L, null), e.getValue())).toList();
						// The message is cut to 512 characters, the longest string the Preview
						// codec writes.
						ServerPlayNetworking.send(p, new Preview(m.containerId, r.item, r.count, shortText(m.craftingMessage, 512), plan.ready(), rows));
					} else if(r.action == 1) m.craftingMessage = Autocrafting.submit(p, s.world(), s.origin(), s, r.item, r.count);
				}
				// Sync runs for every request that got this far, whatever its action, so the
				// client sees the new message and job list.
				sync(p, m);
			}
		});
	}

	/**
	 * Does nothing below tier 4 or without crafting access. Jobs are capped at 64 and craftables
	 * at 512, the counts Status's decoder accepts. Titles and statuses are cut to the codec's
	 * limits of 256 and 512 characters.
	 */
	public static void sync(ServerPlayer p, EnergeticCraftingTable.Menu m) {
		if(m.tier() < 4) return; var s = m.craftingAccess(); if(s == null) return;
		var jobs = s.crafters().stream().flatMap(c -> c.jobs.stream()).filter(j -> j.owner.equals(p.getUUID())).limit(64).map(j -> new JobView(j.id, shortText(j.quantity+" × "+j.requested.getHoverName().getString(), 256), shortText(j.status, 512), j.index, j.steps.size())).toList();
		// Outputs become item variants before distinct, so stacks of the same item and components
		// with different counts appear only once.
		var craftables = Autocrafting.patterns(s, s.world()).stream().flatMap(pattern -> pattern.outputs().stream()).filter(x -> !x.isEmpty()).map(ItemVariant::of).distinct().limit(512).map(ItemVariant::toStack).toList();
		ServerPlayNetworking.send(p, new Status(m.containerId, shortText(m.craftingMessage,512), jobs, craftables));
	}
	/**
	 * Fields are written and read in declaration order: menu, action, item variant, count, job
	 * UUID. The job UUID is sent for every action, not only for cancel.
	 */
	public record Request(int menu,int action,ItemVariant item,int count,UUID job) implements CustomPacketPayload { public static final Type<Request> TYPE=new Type<>(IxraVo.id("crafting_request")); public static final StreamCodec<RegistryFriendlyByteBuf,Request> CODEC=StreamCodec.of((b,p)->{b.writeVarInt(p.menu);b.writeVarInt(p.action);ItemVariant.PACKET_CODEC.encode(b,p.item);b.writeVarInt(p.count);b.writeUUID(p.job);},b->new Request(b.readVarInt(),b.readVarInt(),ItemVariant.PACKET_CODEC.decode(b),b.readVarInt(),b.readUUID())); public Type<Request> type(){return TYPE;}}
	/**
	 * Decoding throws IllegalArgumentException for a negative count, more than 64 jobs or more
	 * than 512 craftables, and returns unmodifiable lists.
	 */
	public record Status(int menu,String message,List<JobView> jobs,List<ItemStack> craftables) implements CustomPacketPayload { public static final Type<Status> TYPE=new Type<>(IxraVo.id("crafting_status")); public static final StreamCodec<RegistryFriendlyByteBuf,Status> CODEC=StreamCodec.of((b,p)->{b.writeVarInt(p.menu);b.writeUtf(p.message,512);b.writeVarInt(p.jobs.size());for(var j:p.jobs){b.writeUUID(j.id);b.writeUtf(j.title,256);b.writeUtf(j.status,512);b.writeVarInt(j.done);b.writeVarInt(j.total);}b.writeVarInt(p.craftables.size());for(var x:p.craftables)ItemStack.OPTIONAL_STREAM_CODEC.encode(b,x);},b->{int menu=b.readVarInt();var m=b.readUtf(512);int count=b.readVarInt();if(count<0||count>64)throw new IllegalArgumentException("Job count");var jobs=new ArrayList<JobView>();for(int i=0;i<count;i++)jobs.add(new JobView(b.readUUID(),b.readUtf(256),b.readUtf(512),b.readVarInt(),b.readVarInt()));count=b.readVarInt();if(count<0||count>512)throw new IllegalArgumentException("Pattern count");var items=new ArrayList<ItemStack>();for(int i=0;i<count;i++)items.add(ItemStack.OPTIONAL_STREAM_CODEC.decode(b));return new Status(menu,m,List.copyOf(jobs),List.copyOf(items));}); public Type<Status> type(){return TYPE;}}
	/**
	 * available is the simulated storage extraction, capped at 16384; required is the planned raw
	 * amount plus the missing amount.
	 */
	public record Requirement(ItemStack item,long available,long required){}
	/**
	 * Decoding throws for a negative requirement count or one above 256; each row carries its
	 * stack followed by two var-longs.
	 */
	public record Preview(int menu,ItemVariant item,int count,String message,boolean ready,List<Requirement> requirements) implements CustomPacketPayload { public static final Type<Preview> TYPE=new Type<>(IxraVo.id("crafting_preview")); public static final StreamCodec<RegistryFriendlyByteBuf,Preview> CODEC=StreamCodec.of((b,p)->{b.writeVarInt(p.menu);ItemVariant.PACKET_CODEC.encode(b,p.item);b.writeVarInt(p.count);b.writeUtf(p.message,512);b.writeBoolean(p.ready);b.writeVarInt(p.requirements.size());for(var r:p.requirements){ItemStack.OPTIONAL_STREAM_CODEC.encode(b,r.item);b.writeVarLong(r.available);b.writeVarLong(r.required);}},b->{int id=b.readVarInt(),count;var r=ItemVariant.PACKET_CODEC.decode(b);int c=b.readVarInt();var m=b.readUtf(512);boolean ready=b.readBoolean();count=b.readVarInt();if(count<0||count>256)throw new IllegalArgumentException("Requirements count");var list=new ArrayList<Requirement>();for(int i=0;i<count;i++)list.add(new Requirement(ItemStack.OPTIONAL_STREAM_CODEC.decode(b),b.readVarLong(),b.readVarLong()));return new Preview(id,r,c,m,ready,List.copyOf(list));}); public Type<Preview> type(){return TYPE;}}
	/**
	 * done is the job's current step index and total is its step count.
	 */
	public record JobView(UUID id,String title,String status,int done,int total){}
	/**
	 * Truncates by Java char count and keeps the first limit chars.
	 */
	private static String shortText(String value, int limit){return value.length()>limit?value.substring(0,limit):value;}
}
