/*
 * Persists a server-wide ledger, stored with the overworld, of players who allow their XP to be
 * spent while offline. Each account holds an XP balance and whether the player is currently
 * offline. Join and disconnect hooks record the balance at logout and write it back at login. A
 * once-a-second tick keeps online accounts current, and a stopping hook logs everyone out so the
 * saved data holds offline balances. charge and available go to the live player when online and
 * otherwise to this ledger.
 */
package dev.ixravo.network;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.ixravo.IxraVo;
import dev.ixravo.GameplayConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.UUIDUtil;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/** Saved ledger of players who opted in to having their XP spent while offline. */
public final class PlayerMirrors extends SavedData {
    /**
     * offline true means points is a spendable snapshot; false means the player is online and
     * points only mirrors their live XP.
     */
    public record Account(long points, boolean offline) {
        static final Codec<Account> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.LONG.fieldOf("points").forGetter(Account::points),
                Codec.BOOL.fieldOf("offline").forGetter(Account::offline))
                .apply(i, Account::new));
    }

    /**
     * Saved as a string-UUID map of accounts; the constructor copies it into a mutable HashMap so
     * later puts work on decoded data.
     */
    private static final SavedDataType<PlayerMirrors> TYPE = new SavedDataType<>(
            IxraVo.id("player_mirrors"), () -> new PlayerMirrors(Map.of()),
            Codec.unboundedMap(UUIDUtil.STRING_CODEC, Account.CODEC).xmap(PlayerMirrors::new, d -> d.accounts),
            DataFixTypes.SAVED_DATA_COMMAND_STORAGE);

    private final Map<UUID, Account> accounts;
    private PlayerMirrors(Map<UUID, Account> accounts) { this.accounts = new HashMap<>(accounts); }
    public static PlayerMirrors get(MinecraftServer s) { return s.overworld().getDataStorage().computeIfAbsent(TYPE); }

    /** The online player's current XP, otherwise the mirrored offline balance. */
    public static long available(MinecraftServer server, UUID id) {
        if (id == null) return 0L;
        ServerPlayer p = server.getPlayerList().getPlayer(id);
        // Offline balances count only for accounts marked offline while the content toggle is on;
        // anything else yields 0.
        return p != null ? dev.ixravo.item.PlayerExperience.points(p) : get(server).offlinePoints(id);
    }

    /** Charges the whole amount or nothing, from the online player or else from the offline ledger. */
    public static boolean charge(MinecraftServer server, UUID id, int points) {
        if (id == null || points < 0) return false;
        ServerPlayer p = server.getPlayerList().getPlayer(id);
        if (p != null) {
            // All or nothing: with 30 XP available, a charge of 50 returns false and takes
            // nothing.
            if (dev.ixravo.item.PlayerExperience.points(p) < points) return false;
            p.giveExperiencePoints(-points); return true;
        }
        return get(server).spend(id, points);
    }

    public boolean readyOffline(UUID id) {
        Account a = accounts.get(id); return a != null && a.offline();
    }

    public boolean enabled(UUID id) { return accounts.containsKey(id); }

    public void bind(ServerPlayer p) { accounts.put(p.getUUID(), new Account(dev.ixravo.item.PlayerExperience.points(p), false)); setDirty(); }
    public void disable(ServerPlayer p) { accounts.remove(p.getUUID()); setDirty(); }

    public long offlinePoints(UUID id) {
        Account a = accounts.get(id); return a != null && a.offline() && GameplayConfig.content("player_mirror") ? a.points() : 0L;
    }

    public boolean spend(UUID id, int points) {
        if (points < 0) return false;
        Account a = accounts.get(id);
        // Spending needs an offline account, the toggle on and enough points; the account stays
        // marked offline with the reduced balance.
        if (a == null || !a.offline() || !GameplayConfig.content("player_mirror") || a.points() < points) return false;
        accounts.put(id, new Account(a.points() - points, true)); setDirty(); return true;
    }


    public void logout(ServerPlayer p) {
        // Only enabled players get a snapshot; the balance taken at logout is what offline spends
        // draw from.
        if (enabled(p.getUUID())) { accounts.put(p.getUUID(), new Account(dev.ixravo.item.PlayerExperience.points(p), true)); setDirty(); }
    }

    public void login(ServerPlayer p) {
        Account a = accounts.get(p.getUUID());
        if (a == null) return;
        // Apply whatever was spent from the offline balance while the player was away.
        if (a.offline()) setPoints(p, a.points());
        // After any offline spends are applied, the account goes back to online and records the
        // player's XP as it now stands.
        accounts.put(p.getUUID(), new Account(dev.ixravo.item.PlayerExperience.points(p), false)); setDirty();
    }

    public static void setPoints(ServerPlayer p, long points) {
        // Finds the highest level whose total fits in points, searching 0 to 1,000,000; rounding
        // the midpoint up lets lo = m always move the bounds.
        points = Math.max(0, points); int lo = 0, hi = 1_000_000;
        while (lo < hi) { int m = (lo + hi + 1) / 2; if (levelPoints(m) <= points) lo = m; else hi = m - 1; }
        // For 400 points: level 17 needs 394 and level 18 needs 441, so level 17 with progress 6 /
        // 47, about 0.128.
        p.experienceLevel = lo; long base = levelPoints(lo), next = levelPoints(lo + 1) - base;
        // Progress is capped just below 1, so the bar never reads as a full next level.
        p.experienceProgress = (float) Math.min(0.99999999d, (double) (points - base) / next);
        p.totalExperience = (int) Math.min(Integer.MAX_VALUE, points); p.giveExperiencePoints(0);
    }

    /**
     * Total XP to reach level m, in three piecewise quadratics: m = 16 gives 352 and m = 17 gives
     * (1445 - 1377 + 720) / 2 = 394.
     */
    public static long levelPoints(int m) {
        return m <= 16 ? (long) m * (m + 6) : m <= 31 ? (5L * m * m - 81L * m + 720L) / 2L
                : (9L * m * m - 325L * m + 4440L) / 2L;
    }

    public static void initialize() {
        ServerPlayConnectionEvents.JOIN.register((h, s, server) -> get(server).login(h.player));
        ServerPlayConnectionEvents.DISCONNECT.register((h, server) -> get(server).logout(h.player));
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Once a second, keep the accounts of enabled online players in step with their XP.
            if (server.getTickCount() % 20 != 0) return;
            PlayerMirrors ledger = get(server);
            // Writes and marks dirty only when the account differs, so an idle player does not
            // mark the data dirty every second.
            for (ServerPlayer p : server.getPlayerList().getPlayers()) if (ledger.enabled(p.getUUID()))
                { Account a = new Account(dev.ixravo.item.PlayerExperience.points(p), false); if (!a.equals(ledger.accounts.get(p.getUUID()))) { ledger.accounts.put(p.getUUID(), a); ledger.setDirty(); } }
        });
        // Takes logout snapshots for everyone still online, so on restart their accounts are
        // offline and login restores from them.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> { PlayerMirrors ledger = get(server); for (ServerPlayer p : server.getPlayerList().getPlayers()) ledger.logout(p); });
    }
}
