// Stand-in for Minecraft's ServerPlayer: a player on the stand-in server, with game mode, open menu, respawn point, teleports and printed messages.
package net.minecraft.server.level;

import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.Set;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.fabricmc.fabric.api.menu.v1.ExtendedMenuType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private RespawnConfig respawnConfig;
    private int containerCounter;
    public final ServerPlayerGameMode gameMode;
    public ServerGamePacketListenerImpl connection;
    private final ContainerSynchronizer containerSynchronizer = new ContainerSynchronizer() {
        @Override
        public void sendInitialData(AbstractContainerMenu menu, List<ItemStack> items, ItemStack carried, int[] data) {
            // Menu contents are copied straight into the local client's matching menu instead of
            // being sent as packets to a connection.
            AbstractContainerMenu local = clientMenu(menu);
            if (local == null) return;
            List<ItemStack> copies = new ArrayList<>();
            for (ItemStack stack : items) copies.add(stack.copy());
            local.initializeContents(0, copies, carried.copy());
            for (int i = 0; i < data.length; i++) local.setData(i, data[i]);
        }

        @Override
        public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
            AbstractContainerMenu local = clientMenu(menu);
            if (local != null) local.setItem(slot, 0, stack.copy());
        }

        @Override
        public void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack) {
            AbstractContainerMenu local = clientMenu(menu);
            if (local != null) local.setCarried(stack.copy());
        }

        @Override
        public void sendDataChange(AbstractContainerMenu menu, int id, int value) {
            AbstractContainerMenu local = clientMenu(menu);
            if (local != null) local.setData(id, value);
        }
    };

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
        this.connection = new ServerGamePacketListenerImpl(this);
        inventoryMenu.setSynchronizer(containerSynchronizer);
        LevelData.RespawnData spawn = level.getRespawnData();
        snapTo(Vec3.atBottomCenterOf(spawn.pos()), spawn.yaw(), spawn.pitch());
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public MinecraftServer getServer() {
        return server;
    }

    public GameType gameMode() {
        return gameMode.getGameModeForPlayer();
    }

    public boolean setGameMode(GameType type) {
        if (!gameMode.changeGameModeForPlayer(type)) return false;
        getAbilities().instabuild = type == GameType.CREATIVE;
        getAbilities().mayfly = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        getAbilities().invulnerable = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        getAbilities().mayBuild = type == GameType.SURVIVAL || type == GameType.CREATIVE;
        if (!getAbilities().mayfly) getAbilities().flying = false;
        onUpdateAbilities();
        return true;
    }

    @Override
    public boolean isCreative() {
        return gameMode() == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameMode() == GameType.SPECTATOR;
    }

    public boolean blockActionRestricted(Level level, BlockPos pos, GameType type) {
        return type == GameType.SPECTATOR || type == GameType.ADVENTURE && !mayBuild();
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        if (localPlayer() != null) {
            Object data = provider instanceof ExtendedMenuProvider<?> extended && menu.getType() instanceof ExtendedMenuType<?, ?> type
                    ? roundTrip(type, extended.getScreenOpeningData(this)) : null;
            // The screen is opened directly on the local client, rather than through the
            // open-screen packet Minecraft sends.
            MenuScreens.create(menu.getType(), Minecraft.getInstance(), containerCounter, provider.getDisplayName(), data);
        }
        menu.setSynchronizer(containerSynchronizer);
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void closeContainer() {
        AbstractContainerMenu closing = containerMenu;
        super.closeContainer();
        LocalPlayer local = localPlayer();
        if (closing != inventoryMenu && local != null && local.containerMenu.containerId == closing.containerId) {
            Minecraft.getInstance().gui.setScreen(null);
            local.containerMenu = local.inventoryMenu;
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (containerMenu != inventoryMenu && !containerMenu.stillValid(this)) closeContainer();
        containerMenu.broadcastChanges();
    }

    private LocalPlayer localPlayer() {
        LocalPlayer local = Minecraft.getInstance().player;
        return local != null && local.getUUID().equals(getUUID()) ? local : null;
    }

    private AbstractContainerMenu clientMenu(AbstractContainerMenu menu) {
        LocalPlayer local = localPlayer();
        if (local == null) return null;
        AbstractContainerMenu target = menu == inventoryMenu ? local.inventoryMenu : local.containerMenu;
        return target.containerId == menu.containerId ? target : null;
    }

    @SuppressWarnings("unchecked")
    private <D> D roundTrip(ExtendedMenuType<?, D> type, Object data) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), level().registryAccess());
        StreamCodec<? super RegistryFriendlyByteBuf, D> codec = type.getStreamCodec();
        codec.encode(buffer, (D) data);
        return codec.decode(buffer);
    }

    /**
     * The relatives and resetCamera arguments are ignored and true is always returned.
     */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives, float yRot, float xRot, boolean resetCamera) {
        if (level != level()) {
            setLevel(level);
            level.addFreshEntity(this);
        }
        setPos(x, y, z);
        setRot(yRot, xRot);
        return true;
    }

    public RespawnConfig getRespawnConfig() {
        return respawnConfig;
    }

    public TeleportTransition findRespawnPositionAndUseSpawnBlock(boolean keepInventory, TeleportTransition.PostTeleportTransition after) {
        if (respawnConfig != null) {
            LevelData.RespawnData data = respawnConfig.respawnData();
            ServerLevel target = server.getLevel(data.dimension());
            // The stored position is used as it stands, with no check that a bed or respawn anchor
            // is still there, unlike Minecraft.
            if (target != null)
                return new TeleportTransition(target, Vec3.atBottomCenterOf(data.pos()), Vec3.ZERO, data.yaw(), data.pitch(), after);
        }
        ServerLevel overworld = server.overworld();
        LevelData.RespawnData spawn = overworld.getRespawnData();
        return new TeleportTransition(overworld, Vec3.atBottomCenterOf(spawn.pos()), Vec3.ZERO, spawn.yaw(), spawn.pitch(),
                respawnConfig != null, after);
    }

    public boolean hasDisconnected() {
        // Always false in this stub.
        return false;
    }

    public void sendSystemMessage(Component message) {
        // Printed to standard output instead of being sent to the player's client.
        System.out.println("[to " + getName().getString() + "] " + message.getString());
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
    }

    public record RespawnConfig(LevelData.RespawnData respawnData, boolean forced) {
    }
}
