/*
 * Runs the settings screen for one pipe face, or for a storage connector or wireless link fitted
 * on that face, with the server reading and writing that face's PipeSettings. On the server the
 * menu holds the pipe and reports 19 integers through data slots, each read live from the
 * settings. On the client there is no pipe, and those integers are mirrored in values. Button
 * presses come through clickMenuButton and clicks on the nine ghost slots come through clicked;
 * both call pipe.settingsChanged and then broadcastChanges. The Opening record is sent to the
 * client on open, so tier, extractor flag and connector kind are known on both sides.
 */
package dev.ixravo.logistics;

import dev.ixravo.IxraVo;
import dev.ixravo.block.ItemPipeBlockEntity;
import dev.ixravo.storage.StorageConnectorItem;

import java.util.Arrays;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.fabricmc.fabric.api.menu.v1.ExtendedMenuType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Shared server-authoritative settings menu for a pipe face or storage fitting. */
public final class PipeSettingsMenu extends AbstractContainerMenu {
    /**
     * The client factory builds the menu from the decoded Opening with a null pipe, which is what
     * marks an instance as client-side throughout the class.
     */
    public static final MenuType<PipeSettingsMenu> TYPE = Registry.register(
            BuiltInRegistries.MENU,
            IxraVo.id("pipe_settings"),
            new ExtendedMenuType<>((id, inventory, opening) -> new PipeSettingsMenu(id, inventory, opening, null),
                    Opening.CODEC)
    );

    /**
     * Calling this forces the class to load, so the static registration of TYPE runs.
     */
    public static void initialize() {
    }

    /**
     * The connector field is set by open: 0 for none, 1 for a storage connector, 2 for a wireless
     * storage connector and 3 for a wireless pipe link.
     */
    public record Opening(BlockPos pos, Direction side, int tier, boolean extractor, int connector) {
        public static final StreamCodec<RegistryFriendlyByteBuf, Opening> CODEC = StreamCodec.composite(
                BlockPos.STREAM_CODEC, Opening::pos,
                Direction.STREAM_CODEC, Opening::side,
                ByteBufCodecs.VAR_INT, Opening::tier,
                ByteBufCodecs.BOOL, Opening::extractor,
                ByteBufCodecs.VAR_INT, Opening::connector,
                Opening::new);
    }

    /**
     * These numbers serve as button ids, where adding REVERSE steps backward, and also as
     * data-slot indices read through value. Indices 9 to 17 hold the per-template quantities and
     * index 18 holds the craft-missing flag.
     */
    public static final int REDSTONE = 0;
    public static final int MATCH = 1;
    public static final int PRIORITY = 2;
    public static final int DISTRIBUTION = 3;
    public static final int DELIVERY = 4;
    public static final int OVERFLOW = 5;
    public static final int QUANTITY = 6;
    public static final int QUANTITY_64 = 7;
    public static final int REMOVE_FILTER = 8;
    public static final int CLEAR_PATTERN = 9;
    public static final int CRAFT_MISSING = 10;
    public static final int REVERSE = 100;

    private final Opening opening;
    private final ItemPipeBlockEntity pipe;
    private final ItemStack attachment;
    /**
     * These nine display-only slots mirror the face's templates. They refuse direct placing and
     * taking, so clicked edits the settings instead.
     */
    private final SimpleContainer ghosts = new SimpleContainer(9);
    /**
     * This is the client's copy of the synced integers. On the server the data slots read
     * serverValue instead of this array.
     */
    private final int[] values = new int[19];
    /**
     * Index of the template slot last clicked. It is only set on the server and reaches the client
     * as the QUANTITY value.
     */
    private int selected;

    public PipeSettingsMenu(int id, Inventory inventory, Opening opening, ItemPipeBlockEntity pipe) {
        super(TYPE, id);
        this.opening = opening;
        this.pipe = pipe;
        // The attachment is captured at open so stillValid can compare identity later; if the
        // attachment is swapped or removed, the menu stops being valid.
        attachment = pipe == null ? ItemStack.EMPTY : pipe.attachment(opening.side());
        for (int index = 0; index < 9; index++) {
            int slot = index;
            // The ghost row sits at y 108 for tier 4 and above and at y 101 otherwise.
            addSlot(new Slot(ghosts, index, 43 + 18 * index, opening.tier() >= 4 ? 108 : 101) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return false;
                }

                @Override
                public boolean mayPickup(Player player) {
                    return false;
                }

                @Override
                public boolean isActive() {
                    // The slots count as inactive whenever templatesVisible is false.
                    return PipeSettingsMenu.this.templatesVisible();
                }
            });
        }
        // The player inventory slots come after the ghosts, so menu slot indices 0 to 8 are always
        // the ghost slots, which clicked relies on.
        addStandardInventorySlots(inventory, 43, 156);
        for (int index = 0; index < values.length; index++) {
            int field = index;
            addDataSlot(new DataSlot() {
                @Override
                public int get() {
                    // The server reads the live settings on every sync, so changes made outside
                    // this menu are sent too; the client returns what it last received.
                    return pipe == null ? values[field] : serverValue(field);
                }

                @Override
                public void set(int value) {
                    values[field] = value;
                }
            });
        }
        // The ghost row is filled before the first sync so the client gets templates right away.
        refreshGhosts();
    }

    public static void open(ServerPlayer player, ItemPipeBlockEntity pipe, Direction side) {
        // Example: a face holding a wireless StorageConnectorItem gets connector 2. The face
        // counts as an extractor when its batch is above zero.
        Opening opening = new Opening(pipe.getBlockPos(), side, pipe.tier(side), pipe.batch(side) > 0,
                pipe.attachment(side).getItem() instanceof WirelessPipeLinkItem ? 3 :
                pipe.attachment(side).getItem() instanceof StorageConnectorItem c ? c.wireless() ? 2 : 1 : 0);
        player.openMenu(new ExtendedMenuProvider<Opening>() {
            @Override
            public Opening getScreenOpeningData(ServerPlayer player) {
                return opening;
            }

            @Override
            public Component getDisplayName() {
                // Connectors get a fixed literal title; plain faces use the extractor or depositor
                // translation key.
                return opening.connector() > 0
                        ? Component.literal(opening.connector() == 3 ? "Wireless Pipe Link"
                        : opening.connector() == 2 ? "Remote Storage Connector" : "Storage Connector")
                        : Component.translatable(opening.extractor()
                        ? "container.experience_works.pipe.extractor"
                        : "container.experience_works.pipe.depositor");
            }

            @Override
            public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
                return new PipeSettingsMenu(id, inventory, opening, pipe);
            }
        });
    }

    public boolean wirelessLink() {
        return opening.connector() == 3;
    }

    public boolean connector() {
        return opening.connector() > 0;
    }

    public int tier() {
        return opening.tier();
    }

    public boolean extractor() {
        return opening.extractor();
    }

    public int value(int index) {
        // The server reads the settings directly, while the client reads the mirrored array.
        return pipe == null ? values[index] : serverValue(index);
    }

    public int selected() {
        return value(QUANTITY);
    }

    public int quantity(int slot) {
        return value(REMOVE_FILTER + 1 + slot);
    }

    public boolean templatesVisible() {
        // Templates appear only on non-connector, non-extractor faces of tier 3 or more whose
        // value at the OVERFLOW index is non-zero. For example, a tier 2 depositor never shows
        // them.
        return !connector() && !extractor() && tier() >= 3 && value(OVERFLOW) != 0;
    }

    private int serverValue(int index) {
        PipeSettings settings = pipe.settings(opening.side());
        // Index 18 is checked first, because the general rule below would otherwise read
        // quantities[9].
        if (index == 18) {
            return settings.craftMissing ? 1 : 0;
        }
        if (index >= REMOVE_FILTER + 1) {
            // Example: index 9 maps to quantities[0] and index 17 maps to quantities[8].
            return settings.quantities[index - REMOVE_FILTER - 1];
        }
        return switch (index) {
            case REDSTONE -> settings.redstone;
            case MATCH -> settings.priority(tier());
            case PRIORITY -> settings.roundRobin ? 1 : 0;
            case DISTRIBUTION -> settings.exact ? 1 : 0;
            case DELIVERY -> settings.overflow(tier()) ? 1 : 0;
            case OVERFLOW -> settings.deliveryMode(tier());
            case QUANTITY -> selected;
            case QUANTITY_64 -> pipe.filter(opening.side()).isEmpty() ? 0 : 1;
            // Only index 8 reaches this default, since 9 and above are handled earlier; it reports
            // the quantity of the selected template.
            default -> settings.quantities[selected];
        };
    }

    private void refreshGhosts() {
        if (pipe != null) {
            for (int slot = 0; slot < 9; slot++) {
                // Each broadcast copies every template at count 1, so the ghost row follows the
                // settings even when they change elsewhere.
                ghosts.setItem(slot, pipe.settings(opening.side()).templates[slot].copyWithCount(1));
            }
        }
    }

    @Override
    public void broadcastChanges() {
        refreshGhosts();
        super.broadcastChanges();
    }

    @Override
    public boolean stillValid(Player player) {
        // The client always reports valid, and the server alone decides when to close the menu.
        if (player.level().isClientSide()) {
            return true;
        }
        // The pipe must still be loaded, unchanged and holding the same attachment. The player
        // must not be a spectator, must be allowed to build, must be within 8 blocks (distance
        // squared up to 64) and must be allowed to interact at both the pipe and the neighbouring
        // block.
        return pipe != null && !pipe.isRemoved() && player.level() == pipe.getLevel()
                && player.level().hasChunkAt(opening.pos())
                && player.level().getBlockEntity(opening.pos()) == pipe
                && pipe.attachment(opening.side()) == attachment && !attachment.isEmpty()
                && !player.isSpectator()
                && player.getAbilities().mayBuild
                && player.distanceToSqr(opening.pos().getX() + 0.5, opening.pos().getY() + 0.5,
                opening.pos().getZ() + 0.5) <= 64.0
                && player.level().mayInteract(player, opening.pos())
                && player.level().mayInteract(player, opening.pos().relative(opening.side()));
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Only ids 0 to 199 are accepted. A wireless link allows only the redstone control, and a
        // storage connector allows redstone and PRIORITY.
        if (pipe == null || !stillValid(player) || id < 0 || id >= 200
                || wirelessLink() && id % 100 != REDSTONE
                || connector() && id % 100 != REDSTONE && id % 100 != PRIORITY) {
            return false;
        }
        // Example: id 102 gives direction -1 and control 2.
        int direction = id >= REVERSE ? -1 : 1;
        int control = id % 100;
        PipeSettings settings = pipe.settings(opening.side());
        switch (control) {
            // The value cycles through 0, 1 and 2; stepping back from 0 gives floorMod(-1, 3) = 2.
            case REDSTONE -> settings.redstone = Math.floorMod(settings.redstone + direction, 3);
            case MATCH -> {
                if (tier() < 2) {
                    return false;
                }
                settings.exact = !settings.exact;
            }
            case PRIORITY -> {
                if (tier() < 2) {
                    return false;
                }
                // The value wraps within -10 to 10; stepping up from 10 gives floorMod(21, 21) -
                // 10 = -10.
                settings.priority = Math.floorMod(settings.priority + 10 + direction, 21) - 10;
            }
            case DISTRIBUTION -> {
                if (tier() < 2 || !extractor()) {
                    return false;
                }
                settings.roundRobin = !settings.roundRobin;
            }
            case DELIVERY -> {
                if (tier() < 3 || extractor()) {
                    return false;
                }
                settings.mode = Math.floorMod(settings.mode + direction, 3);
                // Entering mode 2 caps every quantity at 64, which is the same cap used below when
                // value(OVERFLOW) is 2.
                if (settings.mode == 2) {
                    for (int slot = 0; slot < 9; slot++) {
                        settings.quantities[slot] = Math.min(64, settings.quantities[slot]);
                    }
                }
            }
            case OVERFLOW -> {
                if (tier() < 3 || extractor()) {
                    return false;
                }
                settings.overflow = !settings.overflow;
            }
            case QUANTITY, QUANTITY_64 -> {
                if (!templatesVisible()) {
                    return false;
                }
                // QUANTITY steps by 1 and QUANTITY_64 steps by 64, clamped to 1 up to max; for
                // example, 60 plus 64 with a max of 64 gives 64.
                int max = value(OVERFLOW) == 2 ? 64 : PipeSettings.MAX_STOCK;
                settings.quantities[selected] = Math.clamp(
                        settings.quantities[selected] + direction * (control == QUANTITY ? 1 : 64), 1, max);
            }
            case REMOVE_FILTER -> {
                ItemStack removed = pipe.removeFilter(opening.side());
                if (removed.isEmpty()) {
                    return false;
                }
                // The removed filter goes into the inventory, or is dropped at the player when the
                // inventory cannot take it.
                if (!player.getInventory().add(removed)) {
                    player.drop(removed, false, Prediction.SERVER_ONLY);
                }
            }
            case CLEAR_PATTERN -> {
                if (!templatesVisible()) {
                    return false;
                }
                Arrays.fill(settings.templates, ItemStack.EMPTY);
            }
            case CRAFT_MISSING -> {
                if (tier() < 4 || extractor() || connector()) {
                    return false;
                }
                settings.craftMissing = !settings.craftMissing;
            }
            default -> {
                return false;
            }
        }
        // The pipe is notified first, then the new values are pushed to the client.
        pipe.settingsChanged(opening.side());
        broadcastChanges();
        return true;
    }

    @Override
    public void clicked(int index, int button, ContainerInput input, Player player) {
        if (!stillValid(player)) {
            return;
        }
        // Clicks outside the ghost row get normal handling, except that PICKUP_ALL (double-click
        // collecting) is ignored.
        if (index < 0 || index >= 9) {
            if (input != ContainerInput.PICKUP_ALL) {
                super.clicked(index, button, input, player);
            }
            return;
        }
        // Only plain pickup clicks on visible ghost slots are acted on, and only on the server.
        if (!templatesVisible() || input != ContainerInput.PICKUP || pipe == null) {
            return;
        }
        selected = index;
        PipeSettings settings = pipe.settings(opening.side());
        ItemStack carried = getCarried();
        if (!carried.isEmpty()) {
            // The carried stack is not consumed: one copy becomes the template and its count sets
            // the quantity, clamped to 1 up to the current cap.
            settings.templates[index] = carried.copyWithCount(1);
            settings.quantities[index] = Math.clamp(carried.getCount(), 1,
                    value(OVERFLOW) == 2 ? 64 : PipeSettings.MAX_STOCK);
        } else if (button == 0) {
            settings.templates[index] = ItemStack.EMPTY;
            settings.quantities[index] = 1;
        }
        pipe.settingsChanged(opening.side());
        broadcastChanges();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-clicking moves nothing in this menu.
        return ItemStack.EMPTY;
    }
}
