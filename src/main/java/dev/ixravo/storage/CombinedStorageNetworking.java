/*
 * Registers two custom payloads: a clientbound Delta carrying a slice of storage entries for an
 * open crafting-table menu, and a serverbound Action carrying a clicked resource and an action
 * code. initialize must run before send, since the payload types and the server receiver are
 * registered there. Incoming actions are forwarded to EnergeticCraftingTable.Menu.storageAction
 * only when they match the player's current menu.
 */
package dev.ixravo.storage;

import dev.ixravo.IxraVo;
import dev.ixravo.block.EnergeticCraftingTable;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/** Synchronizes a bounded menu snapshot and sends storage actions back to the server. */
public final class CombinedStorageNetworking {
	private CombinedStorageNetworking() {}

	public static void initialize() {
		PayloadTypeRegistry.clientboundPlay().register(Delta.TYPE, Delta.CODEC);
		PayloadTypeRegistry.serverboundPlay().register(Action.TYPE, Action.CODEC);
		// Runs on the server for each Action; actions aimed at a closed or replaced menu, a table
		// that no longer passes stillValid, or sent by a spectator are dropped without a reply.
		ServerPlayNetworking.registerGlobalReceiver(Action.TYPE, (payload, context) -> {
			var player = context.player();
			var menu = player.containerMenu;
			// Network data cannot act on a stale storage terminal.
			if (menu instanceof EnergeticCraftingTable.Menu table && table.containerId == payload.menuId()
					&& table.stillValid(player) && !player.isSpectator())
				table.storageAction(player, payload.resource(), payload.action());
		});
	}

	public static void send(ServerPlayer player, Delta delta) { ServerPlayNetworking.send(player, delta); }

	public record Delta(int menuId, boolean reset, boolean complete, List<StorageAccess.Entry> entries, int inventories,
			int unavailable, boolean limited) implements CustomPacketPayload {
		public static final Type<Delta> TYPE = new Type<>(IxraVo.id("storage_catalogue"));
		/**
		 * Encoder and decoder must keep the same field order: menu id, reset, complete, entry
		 * count, each entry as resource then count and available as varlongs, then inventories,
		 * unavailable and limited.
		 */
		public static final StreamCodec<RegistryFriendlyByteBuf, Delta> CODEC = StreamCodec.of((buffer, delta) -> {
			buffer.writeVarInt(delta.menuId()); buffer.writeBoolean(delta.reset()); buffer.writeBoolean(delta.complete());
			buffer.writeVarInt(delta.entries().size());
			for (var entry : delta.entries()) { ItemVariant.PACKET_CODEC.encode(buffer, entry.resource()); buffer.writeVarLong(entry.count()); buffer.writeVarLong(entry.available()); }
			buffer.writeVarInt(delta.inventories()); buffer.writeVarInt(delta.unavailable()); buffer.writeBoolean(delta.limited());
		}, buffer -> {
			int menuId = buffer.readVarInt(); boolean reset = buffer.readBoolean(); boolean complete = buffer.readBoolean();
			int size = buffer.readVarInt();
			// A count outside 0 to 64 fails decoding, which bounds the list a client builds from
			// one packet; senders must split larger catalogues across several deltas.
			if (size < 0 || size > 64) throw new IllegalArgumentException("Invalid storage delta size");
			var entries = new ArrayList<StorageAccess.Entry>();
			for (int index = 0; index < size; index++) entries.add(new StorageAccess.Entry(ItemVariant.PACKET_CODEC.decode(buffer), buffer.readVarLong(), buffer.readVarLong()));
			return new Delta(menuId, reset, complete, List.copyOf(entries), buffer.readVarInt(), buffer.readVarInt(), buffer.readBoolean());
		});
		@Override public Type<Delta> type() { return TYPE; }
	}

	public record Action(int menuId, ItemVariant resource, int action) implements CustomPacketPayload {
		/**
		 * Action codes travel as plain varints and are passed unchanged to storageAction, which
		 * interprets them.
		 */
		public static final int LEFT = 0, RIGHT = 1, WITHDRAW_STACK = 2, DEPOSIT = 3;
		public static final Type<Action> TYPE = new Type<>(IxraVo.id("storage_action"));
		public static final StreamCodec<RegistryFriendlyByteBuf, Action> CODEC = StreamCodec.of((buffer, value) -> {
			buffer.writeVarInt(value.menuId()); ItemVariant.PACKET_CODEC.encode(buffer, value.resource()); buffer.writeVarInt(value.action());
		}, buffer -> new Action(buffer.readVarInt(), ItemVariant.PACKET_CODEC.decode(buffer), buffer.readVarInt()));
		@Override public Type<Action> type() { return TYPE; }
	}
}
