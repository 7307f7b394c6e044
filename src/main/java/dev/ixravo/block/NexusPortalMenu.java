/*
 * Runs the nexus terminal screen on both sides. open builds a snapshot of the nexus's destinations
 * on the server, turns each into an Entry, and sends them with the block position as the
 * screen-opening payload. The client-side menu gets only that payload, with a null nexus and an
 * empty destination list, so every action is decided on the server against its own snapshot. The
 * selected index lives in one synced data slot, and button clicks change it or act on it after the
 * block and network are checked again.
 */
package dev.ixravo.block;

import dev.ixravo.IxraVo;
import dev.ixravo.GameplayConfig;
import dev.ixravo.world.NexusPortalNetworks;
import dev.ixravo.world.PortalOrbLinks;
import dev.ixravo.world.PortalOrbTravel;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.fabricmc.fabric.api.menu.v1.ExtendedMenuType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The nexus terminal: lists every destination of the orb's nexus. Non-negative button ids select
 * an entry; the negative ids travel to, refresh or remove the selected one.
 */
public final class NexusPortalMenu extends AbstractContainerMenu {
    /**
     * The client-side factory has no nexus or destinations, only the decoded Opening, so the
     * client can show entries but cannot act on them.
     */
    public static final MenuType<NexusPortalMenu> TYPE = Registry.register(
            BuiltInRegistries.MENU, IxraVo.id("nexus_portal_orb"),
            new ExtendedMenuType<>((id, inventory, data) -> new NexusPortalMenu(id, data, null, List.of()), Opening.CODEC));

    /**
     * Registers the menu type.
     */
    public static void initialize() {
    }

    /**
     * Action ids are negative so they never clash with selection ids, which are list indices
     * starting at 0.
     */
    public static final int TRAVEL = -1;
    public static final int REFRESH = -2;
    public static final int REMOVE = -3;

    /**
     * The same Opening object is sent to the client and kept on the server, where its pos is used
     * to re-find the block.
     */
    private final Opening opening;
    /**
     * Null on the client; on the server it is the nexus id the orb had when the menu opened,
     * compared again in stillValid.
     */
    private final UUID nexus;
    /**
     * Server-side snapshot whose order matches the entries sent to the client, so a button index
     * picks the same destination on both sides.
     */
    private final List<NexusPortalNetworks.Destination> destinations;
    /**
     * Synced from server to client through addDataSlot below; -1 means nothing is selected.
     */
    private final DataSlot selected = DataSlot.standalone();

    private NexusPortalMenu(int id, Opening opening, UUID nexus,
                            List<NexusPortalNetworks.Destination> destinations) {
        super(TYPE, id);
        this.opening = opening;
        this.nexus = nexus;
        this.destinations = destinations;
        // Start with no selection, so TRAVEL and REMOVE are rejected until an entry is picked.
        this.selected.set(-1);
        addDataSlot(selected);
    }

    /** One destination, as the screen shows it. */
    public record Entry(String name, String dimension, int x, int y, int z, boolean placed) {
        /**
         * Fields are written in declaration order: name, dimension, the three coordinates as
         * var-ints, then the placed flag.
         */
        static final net.minecraft.network.codec.StreamCodec<net.minecraft.network.RegistryFriendlyByteBuf, Entry> CODEC =
                net.minecraft.network.codec.StreamCodec.composite(
                        net.minecraft.network.codec.ByteBufCodecs.STRING_UTF8, Entry::name,
                        net.minecraft.network.codec.ByteBufCodecs.STRING_UTF8, Entry::dimension,
                        net.minecraft.network.codec.ByteBufCodecs.VAR_INT, Entry::x,
                        net.minecraft.network.codec.ByteBufCodecs.VAR_INT, Entry::y,
                        net.minecraft.network.codec.ByteBufCodecs.VAR_INT, Entry::z,
                        net.minecraft.network.codec.ByteBufCodecs.BOOL, Entry::placed,
                        Entry::new);

        /**
         * A blank name falls back to a numbered key that counts from 1, so the entry at index 0 is
         * shown with the number 1.
         */
        public Component label(int index) {
            return name.isBlank() ? Component.translatable(
                    "container.experience_works.nexus_portal_orb.destination", index + 1) : Component.literal(name);
        }

        /**
         * Unplaced entries carry an empty dimension and zero coordinates, so they get a fixed "not
         * placed" text instead of those values.
         */
        public Component detail() {
            return placed ? Component.literal(dimension + " · " + x + ", " + y + ", " + z)
                    : Component.translatable("container.experience_works.nexus_portal_orb.not_placed");
        }
    }

    /** Screen-opening payload: the block (menu distance + validity) and the destination list. */
    public record Opening(BlockPos pos, List<Entry> entries) {
        /**
         * The entry list is capped at 1024 elements by the list codec.
         */
        static final net.minecraft.network.codec.StreamCodec<net.minecraft.network.RegistryFriendlyByteBuf, Opening> CODEC =
                net.minecraft.network.codec.StreamCodec.composite(
                        BlockPos.STREAM_CODEC, Opening::pos,
                        Entry.CODEC.apply(net.minecraft.network.codec.ByteBufCodecs.list(1024)),
                        Opening::entries,
                        Opening::new);
    }

    /**
     * Read from the payload, so it has the same contents on client and server, unlike
     * destinations.
     */
    public List<Entry> entries() {
        return opening.entries;
    }

    public int selected() {
        return selected.get();
    }

    /** Local-only: move the highlight without a server round trip. */
    public void selectLocal(int index) {
        selected.set(index);
    }

    public static void open(ServerPlayer player, NexusPortalOrbBlockEntity orb) {
        // An orb with no nexus has nothing to list, so no menu opens.
        if (orb.nexus() == null) return;
        // Copied so later changes to the network do not shift indices while the menu is open.
        List<NexusPortalNetworks.Destination> destinations = List.copyOf(
                NexusPortalNetworks.get(player.level().getServer()).destinations(orb.nexus()));
        PortalOrbLinks links = PortalOrbLinks.get(player.level().getServer());
        List<Entry> entries = destinations.stream().map(d -> {
            // The outward link's current position is looked up; if none is found, the entry is
            // marked not placed.
            GlobalPos target = links.position(d.outward()).orElse(null);
            if (target == null) return new Entry(d.name(), "", 0, 0, 0, false);
            // Only the three vanilla dimensions get readable names; every other dimension shares
            // one generic label.
            String dimension = target.dimension().equals(Level.OVERWORLD) ? "Overworld"
                    : target.dimension().equals(Level.NETHER) ? "Nether"
                    : target.dimension().equals(Level.END) ? "The End" : "Pocket / custom dimension";
            return new Entry(d.name(), dimension, target.pos().getX(), target.pos().getY(), target.pos().getZ(), true);
        }).toList();
        Opening data = new Opening(orb.getBlockPos(), entries);
        player.openMenu(new ExtendedMenuProvider<Opening>() {
            @Override
            public Opening getScreenOpeningData(ServerPlayer viewer) {
                return data;
            }

            @Override
            public Component getDisplayName() {
                return Component.translatable("block.experience_works.nexus_portal_orb");
            }

            @Override
            public AbstractContainerMenu createMenu(int id, Inventory inventory, Player viewer) {
                // Passes the server-side nexus and snapshot that the client factory lacks.
                return new NexusPortalMenu(id, data, orb.nexus(), destinations);
            }
        });
    }

    @Override
    public boolean stillValid(Player player) {
        // The client cannot check the block or network, so it always keeps the screen open and
        // leaves closing to the server.
        if (player.level().isClientSide()) return true;
        // 64 is 8 squared, measured to the block centre: at 7 blocks away 49 passes, at 9 blocks
        // away 81 fails. The block must still be a nexus orb with the same nexus id, and its state
        // must pass the config check.
        return player.distanceToSqr(opening.pos.getX() + 0.5, opening.pos.getY() + 0.5, opening.pos.getZ() + 0.5) <= 64
                // Re-evaluated every tick: a face blocked mid-session closes the screen.
                && (player.level().getBlockEntity(opening.pos) instanceof NexusPortalOrbBlockEntity orb)
                && Objects.equals(nexus, orb.nexus()) && GameplayConfig.content(orb.getBlockState());
    }

    @Override
    public net.minecraft.world.item.ItemStack quickMoveStack(Player player, int slot) {
        return net.minecraft.world.item.ItemStack.EMPTY;
    }

    @Override
    public boolean clickMenuButton(Player player, int button) {
        // Only the server acts, and only while stillValid holds; among other things this ensures
        // the block entity cast below succeeds.
        if (!(player instanceof ServerPlayer server) || !stillValid(player)) return false;
        if (button == REFRESH) {
            // The list is replaced wholesale by reopening the menu.
            open(server, (NexusPortalOrbBlockEntity) server.level().getBlockEntity(opening.pos));
            return true;
        }
        // A selection is bounded by the server's snapshot: with 3 destinations, button 2 selects
        // and button 3 falls through to the next check and is rejected there.
        if (button >= 0 && button < destinations.size()) {
            selected.set(button);
            return true;
        }
        // Any other id, or TRAVEL or REMOVE with no valid selection, is rejected here.
        if ((button != TRAVEL && button != REMOVE) || selected.get() < 0 || selected.get() >= destinations.size()) return false;
        NexusPortalOrbBlockEntity orb = (NexusPortalOrbBlockEntity) server.level().getBlockEntity(opening.pos);
        NexusPortalNetworks.Destination destination = destinations.get(selected.get());
        NexusPortalNetworks networks = NexusPortalNetworks.get(server.level().getServer());
        // The snapshot may be stale, so the nexus must still be placed at this orb and still
        // accept the destination's inward link.
        if (!networks.isAt(nexus, orb.location(server.level()))
                || !networks.accepts(nexus, destination.inward())) return false;
        if (button == REMOVE) {
            networks.removeDestination(server.level().getServer(), nexus, orb.location(server.level()), destination.pair());
            // Reopening rebuilds the list, so the removed entry disappears and indices stay
            // consistent.
            open(server, orb);
            return true;
        }
        // The screen closes only if travel succeeds; the click counts as handled either way.
        if (PortalOrbTravel.travel(server, destination.outward())) server.closeContainer();
        return true;
    }
}
