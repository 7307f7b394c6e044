/*
 * Server-side menu that periodically sends its player a text report on the network at one block
 * position. Opening it sends that position to the client through the extended menu type. On the
 * server, each broadcastChanges call at least INTERVAL ticks after the last one takes a
 * NetworkReport sample. The change from the previous sample becomes per-second rates averaged over
 * the newest WINDOW readings. The lines go out as a NetworkReport packet carrying this menu's
 * container id.
 */
package dev.ixravo.network;

import dev.ixravo.IxraVo;
import dev.ixravo.GameplayConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuType;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class NetworkMonitorMenu extends AbstractContainerMenu {
    /**
     * These static values are read once when the class loads, so later config changes are not seen
     * here.
     */
    public static final int RANGE = GameplayConfig.integer("monitor.reopen_range", 64, 8, 128);
    public static final int INTERVAL = GameplayConfig.integer("monitor.update_ticks", 20, 10, 200);
    public static final int WINDOW = GameplayConfig.integer("monitor.rate_samples", 5, 2, 60);
    public static final MenuType<NetworkMonitorMenu> TYPE = Registry.register(
            BuiltInRegistries.MENU,
            IxraVo.id("network_monitor"),
            new ExtendedMenuType<>((id, inv, pos) -> new NetworkMonitorMenu(id, inv, pos), BlockPos.STREAM_CODEC));

    private final net.minecraft.world.entity.player.Player player;
    public final BlockPos origin;
    /**
     * Game tick before which no new sample is taken.
     */
    private long next;
    private NetworkReport.Sample previous;
    private long previousTick;
    /**
     * Each entry holds net storage change in E/s, generation in E/s and XP spent per second, in
     * that order.
     */
    private final ArrayDeque<double[]> samples = new ArrayDeque<>();

    public NetworkMonitorMenu(int id, Inventory inv, BlockPos pos) {
        super(TYPE, id); this.player = inv.player; this.origin = pos.immutable();
    }

    public static void open(ServerPlayer player, BlockPos pos) {
        player.openMenu(new net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider<BlockPos>() {
            @Override public BlockPos getScreenOpeningData(ServerPlayer player) { return pos; }
            @Override public net.minecraft.network.chat.Component getDisplayName() { return net.minecraft.network.chat.Component.literal("Network Monitor"); }
            @Override public net.minecraft.world.inventory.AbstractContainerMenu createMenu(int id, Inventory inv, net.minecraft.world.entity.player.Player p) { return new NetworkMonitorMenu(id, inv, pos); }
        });
    }

    @Override public boolean stillValid(net.minecraft.world.entity.player.Player player) {
        // Stays open only while the player carries a monitor anywhere in the inventory, within
        // RANGE blocks, with the target chunk loaded and a block entity still there.
        return GameplayConfig.content("network_monitor") && player.getInventory().contains(stack -> stack.is(NetworkContent.MONITOR))
                && player.blockPosition().distSqr(origin) <= (long)RANGE * RANGE && player.level().hasChunkAt(origin)
                && player.level().getBlockEntity(origin) != null;
    }
    /**
     * The menu has no slots, so shift-clicking moves nothing.
     */
    @Override public net.minecraft.world.item.ItemStack quickMoveStack(net.minecraft.world.entity.player.Player player, int slot) { return net.minecraft.world.item.ItemStack.EMPTY; }

    @Override public void broadcastChanges() {
        super.broadcastChanges();
        // Client copies, menus failing stillValid and calls before next stop here.
        if (!(player instanceof ServerPlayer server) || !stillValid(server) || server.level().getGameTime() < next) return;
        long tick = server.level().getGameTime(); next = tick + INTERVAL;
        NetworkReport.Sample current = NetworkReport.inspect(server, origin);
        ArrayList<String> e = new ArrayList<>(current.energyLines()); ArrayList<String> x = new ArrayList<>(current.xpLines());
        // A changed topology means the old readings describe another network, so the window starts
        // over.
        if (previous != null && previous.topology() != current.topology()) samples.clear();
        if (previous != null && previous.topology() == current.topology() && tick > previousTick) {
            // Ticks become seconds at 20 per second. With INTERVAL 20 and stored energy dropping
            // from 50000 to 48000, the net rate is -2000 / 1000 / 1.0 = -2 E/s. Generation and XP
            // are clamped at zero so a falling counter never gives a negative rate.
            double s = (tick - previousTick) / 20.0; samples.add(new double[]{(current.energy() - previous.energy()) / 1000.0 / s, Math.max(0, current.generated() - previous.generated()) / 1000.0 / s, Math.max(0L, current.xpSpent() - previous.xpSpent()) / s});
            if (samples.size() > WINDOW) samples.remove();
        }
        // Inserting at index 1 here and at 2 below relies on the report already holding at least
        // one energy line and two XP lines.
        e.add(1, "Stored: " + NetworkReport.fmt(current.energy() / 1000.0) + " / " + NetworkReport.fmt(current.capacity() / 1000.0) + " E");
        // The first reading has no earlier sample, so rates appear from the second update on.
        if (samples.isEmpty()) { e.add(2, "Measuring rates…"); x.add(2, "Measuring XP work rate…"); }
        else {
            double net = samples.stream().mapToDouble(v -> v[0]).average().orElse(0), gen = samples.stream().mapToDouble(v -> v[1]).average().orElse(0), xp = samples.stream().mapToDouble(v -> v[2]).average().orElse(0);
            e.add(2, "Observed generation " + NetworkReport.fmt(gen) + " E/s (rolling average)"); e.add(3, "Net storage " + NetworkReport.fmt(net) + " E/s; transfers are not consumption");
            x.add(2, "Observed machine work " + NetworkReport.fmt(xp) + " XP/s (rolling average)");
        }
        // Saved after the lines are built so the next update measures against this reading.
        previous = current; previousTick = tick;
        // Each list is capped at 190 lines before sending.
        ServerPlayNetworking.send(server, new NetworkReport(containerId, e.stream().limit(190).toList(), x.stream().limit(190).toList()));
    }
}
