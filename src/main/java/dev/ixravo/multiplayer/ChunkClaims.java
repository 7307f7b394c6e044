/*
 * Keeps a persistent record of chunk claims, each mapping a dimension-and-chunk key to a team id,
 * plus the teams themselves, stored once in the overworld's saved-data storage and reached through
 * get. The static checks allowed, automation, allowedOwner and protectedAt look up the chunk owner
 * for a position and compare it with the acting player's team, an admin flag or a second
 * position's owner. initialize wires allowed into Fabric block, entity and damage events and
 * registers the claim, team and admin commands, which call the instance methods. A player-to-team
 * reverse index is derived from the team member lists on load and updated by every team method
 * alongside them, and each change ends in setDirty, which saves and also triggers the wider side
 * effects.
 */
package dev.ixravo.multiplayer;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.ixravo.IxraVo;
import dev.ixravo.GameplayConfig;
import dev.ixravo.logistics.PipeNetworks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/* Durable 16x16 team claims and administrator operations. */
public final class ChunkClaims extends SavedData {
    /**
     * The member and invited lists are mutated in place by invite, join, leave and kick; rename
     * and transfer build a new record that shares the same two lists.
     */
    public record Team(UUID leader, String name, List<UUID> members, List<UUID> invited) {
        /**
         * Decoded lists are copied into ArrayLists so the in-place edits above work on loaded
         * data.
         */
        static final Codec<Team> CODEC = RecordCodecBuilder.create(i -> i.group(
            UUIDUtil.STRING_CODEC.fieldOf("leader").forGetter(Team::leader), Codec.STRING.fieldOf("name").forGetter(Team::name),
            UUIDUtil.STRING_CODEC.listOf().fieldOf("members").forGetter(Team::members), UUIDUtil.STRING_CODEC.listOf().fieldOf("invited").forGetter(Team::invited)
        ).apply(i, (leader, name, members, invited) -> new Team(leader, name, new ArrayList<>(members), new ArrayList<>(invited))));
    }

    /**
     * Persisted form only; the live maps are the HashMaps held by ChunkClaims, and encoding reads
     * them directly through the xmap below.
     */
    private record State(Map<String, UUID> claims, Map<UUID, Team> teams) {
        static final Codec<State> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.unboundedMap(Codec.STRING, UUIDUtil.STRING_CODEC).fieldOf("claims").forGetter(State::claims),
            Codec.unboundedMap(UUIDUtil.STRING_CODEC, Team.CODEC).fieldOf("teams").forGetter(State::teams)
        ).apply(i, State::new));
    }

    /**
     * A new world starts from empty immutable maps, which the constructor copies into mutable
     * HashMaps before any claim is added.
     */
    private static final SavedDataType<ChunkClaims> TYPE = new SavedDataType<>(IxraVo.id("chunk_claims"), () -> new ChunkClaims(new State(Map.of(), Map.of())), State.CODEC.xmap(ChunkClaims::new, d -> new State(d.claims, d.teams)), DataFixTypes.SAVED_DATA_COMMAND_STORAGE);
    /**
     * Set by get, not by loading, so setDirty skips its menu and pipe side effects until get has
     * been called at least once.
     */
    private MinecraftServer server;
    private final Map<String, UUID> claims;
    private final Map<UUID, Team> teams;
    /**
     * Player id to team id, never saved; rebuilt from every team's member list each time the data
     * is constructed.
     */
    private final Map<UUID, UUID> membership = new HashMap<>();

    /**
     * If a player appears in two teams' member lists, the team visited last by forEach wins in the
     * index.
     */
    private ChunkClaims(State s) { claims = new HashMap<>(s.claims); teams = new HashMap<>(s.teams); teams.forEach((id, t) -> t.members.forEach(p -> membership.put(p, id))); }
    /**
     * All dimensions share this single overworld-stored instance; the server reference is
     * refreshed on every lookup.
     */
    public static ChunkClaims get(MinecraftServer server) { ChunkClaims d = server.overworld().getDataStorage().computeIfAbsent(TYPE); d.server = server; return d; }
    // Any claim change invalidates pipe networks and closes open menus so permissions are re-evaluated.
    @Override public void setDirty() { super.setDirty(); if (server != null) { for (ServerLevel world : server.getAllLevels()) PipeNetworks.invalidate(world); for (ServerPlayer p : server.getPlayerList().getPlayers()) if (p.containerMenu != p.inventoryMenu) p.closeContainer(); } }
    public static boolean enabled() { return GameplayConfig.feature("chunk_protection"); }
    /**
     * Only a ServerPlayer with gamemaster permission counts, so a client-side player is never an
     * admin here.
     */
    public static boolean admin(Player p) { return p instanceof ServerPlayer s && s.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER); }
    /**
     * The arithmetic shift floors toward negative infinity, so block x 35, z -1 falls in chunk 2,
     * -1 and gives "<dimension>/2,-1"; blocks -16 to -1 all map to chunk -1.
     */
    private static String key(Level world, BlockPos p) { return world.dimension().identifier() + "/" + (p.getX() >> 4) + "," + (p.getZ() >> 4); }
    public UUID owner(Level world, BlockPos pos) { return claims.get(key(world, pos)); }
    public UUID teamOf(UUID player) { return membership.get(player); }
    /**
     * A null team, or a player with no team (the index returns null), yields false.
     */
    public boolean member(UUID team, UUID player) { return team != null && team.equals(membership.get(player)); }

    /**
     * Client levels and a disabled feature always pass, leaving the decision to the server.
     */
    public static boolean allowed(Level world, BlockPos pos, Entity actor) {
        if (!enabled() || !(world instanceof ServerLevel s)) return true;
        ChunkClaims data = get(s.getServer());
        UUID owner = data.owner(world, pos);
        // In a claimed chunk only a player may act, and only an admin or a member of the owning
        // team; non-player or null actors are refused.
        return owner == null || actor instanceof Player p && (admin(p) || data.member(owner, p.getUUID()));
    }

    /**
     * Same-level shorthand for the two-level check below.
     */
    public static boolean automation(Level world, BlockPos from, BlockPos to) { return automation(world, from, world, to); }

    /**
     * Both ends must have equal owners, so unclaimed to unclaimed passes (two nulls are equal),
     * while claimed to unclaimed or between two teams' claims is refused.
     */
    public static boolean automation(Level fromWorld, BlockPos from, Level toWorld, BlockPos to) {
        // A null source level is not treated as client-side and so falls through to the denial
        // below.
        if (!enabled() || fromWorld != null && fromWorld.isClientSide()) return true;
        if (fromWorld instanceof ServerLevel s && toWorld instanceof ServerLevel target) {
            ChunkClaims d = get(s.getServer());
            return Objects.equals(d.owner(s, from), d.owner(target, to));
        }
        // Without two server levels the owners cannot be compared, so automation is denied.
        return false;
    }

    /**
     * Checks an owner id recorded earlier instead of a live actor; unclaimed chunks pass, while a
     * claimed chunk needs a non-null owner who is currently on the claiming team.
     */
    public static boolean allowedOwner(ServerLevel world, BlockPos pos, UUID owner) {
        if (!enabled()) return true;
        ChunkClaims data = get(world.getServer());
        UUID claim = data.owner(world, pos);
        return claim == null || owner != null && data.member(claim, owner);
    }

    /**
     * True only when protection is on, the level is a server level and the chunk has any owner.
     */
    public static boolean protectedAt(Level world, BlockPos p) { return enabled() && world instanceof ServerLevel s && get(s.getServer()).owner(world, p) != null; }

    /**
     * An unteamed player becomes leader and sole member of a new team named after their profile
     * name; because claim and invite call this first, a failed claim or invite can still leave the
     * new team behind.
     */
    public UUID ensureTeam(ServerPlayer p) { UUID id = membership.get(p.getUUID()); if (id != null) return id; id = UUID.randomUUID(); teams.put(id, new Team(p.getUUID(), p.getGameProfile().name(), new ArrayList<>(List.of(p.getUUID())), new ArrayList<>())); membership.put(p.getUUID(), id); setDirty(); return id; }

    public boolean claim(ServerPlayer p, BlockPos pos) {
        UUID team = ensureTeam(p);
        String key = key(p.level(), pos);
        // The count scans every claim for this team; with a configured limit of 64, the 64
        // existing claims make the 65th attempt fail.
        if (claims.containsKey(key) || claims.values().stream().filter(team::equals).count() >= GameplayConfig.integer("multiplayer.max_claimed_chunks", 64, 1, 100000)) return false;
        claims.put(key, team); setDirty(); return true;
    }

    public boolean unclaim(ServerPlayer p, BlockPos pos) {
        String key = key(p.level(), pos);
        UUID owner = claims.get(key);
        // Any member of the owning team may unclaim, not only its leader; admins may unclaim any
        // chunk.
        if (owner == null || !(admin(p) || member(owner, p.getUUID()))) return false;
        claims.remove(key); setDirty(); return true;
    }

    public boolean invite(ServerPlayer leader, ServerPlayer guest) {
        UUID id = ensureTeam(leader); Team t = teams.get(id);
        // The size check counts members only, so outstanding invitations may exceed the free
        // slots; join rechecks the size when an invitation is accepted.
        if (!t.leader.equals(leader.getUUID()) || membership.containsKey(guest.getUUID()) || t.members.size() >= GameplayConfig.integer("multiplayer.max_team_members", 32, 1, 1000)) return false;
        // Repeat invites are not added twice, yet still report success and save.
        if (!t.invited.contains(guest.getUUID())) t.invited.add(guest.getUUID());
        setDirty(); return true;
    }

    public boolean join(ServerPlayer p, UUID id) {
        Team t = teams.get(id);
        // The invitation must already be on the team's list; accepting it moves the player from
        // invited to members and into the index in one step.
        if (t == null || membership.containsKey(p.getUUID()) || !t.invited.contains(p.getUUID()) || t.members.size() >= GameplayConfig.integer("multiplayer.max_team_members", 32, 1, 1000)) return false;
        t.invited.remove(p.getUUID()); t.members.add(p.getUUID()); membership.put(p.getUUID(), id); setDirty(); return true;
    }

    public boolean leave(ServerPlayer p) {
        UUID id = membership.get(p.getUUID()); Team t = teams.get(id);
        // A leader may only leave as the last member of a team without claims.
        if (t == null || t.leader.equals(p.getUUID()) && (t.members.size() > 1 || claims.containsValue(id))) return false;
        // Member list and index are updated together so the team's stored members and the index
        // stay in step.
        t.members.remove(p.getUUID()); membership.remove(p.getUUID());
        // An emptied team is dropped; the leave rule above guarantees it holds no claims at that
        // point.
        if (t.members.isEmpty()) teams.remove(id);
        setDirty(); return true;
    }

    /**
     * The leader cannot remove themselves this way; the kicked player's pending invitation state
     * is untouched.
     */
    private boolean kick(ServerPlayer p, ServerPlayer other) {
        UUID id = membership.get(p.getUUID()); Team t = teams.get(id);
        if (t == null || !t.leader.equals(p.getUUID()) || other == p || !member(id, other.getUUID())) return false;
        t.members.remove(other.getUUID()); membership.remove(other.getUUID()); setDirty(); return true;
    }

    public boolean transfer(ServerPlayer p, ServerPlayer other) {
        UUID id = membership.get(p.getUUID()); Team t = teams.get(id);
        if (t == null || !t.leader.equals(p.getUUID()) || !member(id, other.getUUID())) return false;
        // Member and invite lists carry over unchanged; naming oneself passes the member check and
        // leaves the leader as before.
        teams.put(id, new Team(other.getUUID(), t.name, t.members, t.invited)); setDirty(); return true;
    }

    /**
     * Unclaimed chunks look up a null key, which the HashMap answers with null, so they print
     * "Unclaimed"; a claim whose team id has no team prints the same.
     */
    public String info(Level w, BlockPos p) { UUID id = owner(w, p); Team t = teams.get(id); return "Chunk " + (p.getX() >> 4) + ", " + (p.getZ() >> 4) + " · " + w.dimension().identifier() + " · " + (t == null ? "Unclaimed" : t.name + " · team " + id); }
    /**
     * Returns 1 or 0 as the Brigadier command result so callers can chain on success.
     */
    private static int tell(CommandSourceStack s, boolean ok, String yes, String no) { if (ok) s.sendSuccess(() -> Component.literal(yes), false); else s.sendFailure(Component.literal(no)); return ok ? 1 : 0; }

    /**
     * Opens a read-only chest view of a player's inventory or ender chest for the executing
     * player.
     */
    private static int inspectInventory(CommandSourceStack source, ServerPlayer target, boolean ender) throws CommandSyntaxException {
        ServerPlayer viewer = source.getPlayerOrException();
        Container container = ender ? target.getEnderChestInventory() : target.getInventory();
        int rows = ender ? 3 : 5;
        SimpleContainer snapshot = new SimpleContainer(rows * 9);
        // Items are copied, so the viewer sees a frozen snapshot and nothing done in the menu
        // reaches the target's real stacks; slots beyond the smaller of the two sizes are skipped.
        for (int i = 0; i < Math.min(snapshot.getContainerSize(), container.getContainerSize()); i++) snapshot.setItem(i, container.getItem(i).copy());
        // Row count and menu type must match the snapshot size, 3 rows for 27 slots or 5 rows for
        // 45.
        viewer.openMenu(new SimpleMenuProvider((id, inv, user) -> new ChestMenu(ender ? MenuType.GENERIC_9x3 : MenuType.GENERIC_9x5, id, inv, snapshot, rows) {
            // Clicks and shift-moves are swallowed, so slots cannot be taken or moved.
            @Override public void clicked(int slot, int button, ContainerInput input, Player p) {}
            @Override public ItemStack quickMoveStack(Player p, int slot) { return ItemStack.EMPTY; }
            // The view closes once someone other than the opener holds it, the viewer loses
            // gamemaster permission, or the target is removed.
            @Override public boolean stillValid(Player p) { return p == viewer && ChunkClaims.admin(p) && !target.isRemoved(); }
        }, Component.literal((ender ? "Ender: " : "Inspect: ") + target.getGameProfile().name())));
        return 1;
    }

    /**
     * Registers the protection hooks and the three command trees; each event handler consults
     * allowed at the relevant position.
     */
    public static void initialize() {
        // Only damage with a player as its source entity is checked, against the victim's
        // position; returning false cancels that damage.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((victim, source, amount) -> !(source.getEntity() instanceof Player attacker) || allowed(victim.level(), victim.blockPosition(), attacker));
        UseBlockCallback.EVENT.register((p, w, h, hit) -> allowed(w, hit.getBlockPos(), p) ? InteractionResult.PASS : InteractionResult.FAIL);
        AttackBlockCallback.EVENT.register((p, w, h, pos, face) -> allowed(w, pos, p) ? InteractionResult.PASS : InteractionResult.FAIL);
        PlayerBlockBreakEvents.BEFORE.register((w, p, pos, state, be) -> {
            // Runs for any loot container before the permission decision, so it happens even when
            // the break is then refused.
            if (be instanceof RandomizableContainer loot) PersonalLoot.intercept(loot);
            // Breaking needs claim permission and, on a server, either a position not known to
            // PersonalLoot or an admin.
            return allowed(w, pos, p) && (!(w instanceof ServerLevel s) || !PersonalLoot.known(s, pos) || admin(p));
        });
        UseEntityCallback.EVENT.register((p, w, h, e, hit) -> allowed(w, e.blockPosition(), p) ? InteractionResult.PASS : InteractionResult.FAIL);
        AttackEntityCallback.EVENT.register((p, w, h, e, hit) -> allowed(w, e.blockPosition(), p) ? InteractionResult.PASS : InteractionResult.FAIL);

        CommandRegistrationCallback.EVENT.register((dispatcher, access, environment) -> {
            // Only the claim subcommand checks that protection is enabled; unclaim, info and list
            // run regardless.
            dispatcher.register(Commands.literal("ewclaim")
                .then(Commands.literal("claim").executes(c -> { ServerPlayer p = c.getSource().getPlayerOrException(); return tell(c.getSource(), enabled() && get(p.level().getServer()).claim(p, p.blockPosition()), "Chunk claimed for your team.", "Already claimed, protection disabled or team claim limit reached."); }))
                .then(Commands.literal("unclaim").executes(c -> { ServerPlayer p = c.getSource().getPlayerOrException(); return tell(c.getSource(), get(p.level().getServer()).unclaim(p, p.blockPosition()), "Chunk unclaimed.", "Not your team's claim."); }))
                .then(Commands.literal("info").executes(c -> { CommandSourceStack s = c.getSource(); s.sendSuccess(() -> Component.literal(get(s.getServer()).info(s.getLevel(), BlockPos.containing(s.getPosition()))), false); return 1; }))
                .then(Commands.literal("list").executes(c -> { CommandSourceStack s = c.getSource(); UUID id = get(s.getServer()).teamOf(s.getPlayerOrException().getUUID()); String list = get(s.getServer()).claims.entrySet().stream().filter(entry -> entry.getValue().equals(id)).map(Map.Entry::getKey).sorted().collect(Collectors.joining("; ")); s.sendSuccess(() -> Component.literal(list.isEmpty() ? "No team claims." : list), false); return 1; })));

            // create both makes a team for an unteamed player and renames an existing one; names
            // are single words of at most 32 characters and only the leader may set them. join
            // resolves the named player's current team through teamOf, so any member of the
            // inviting team can be named.
            dispatcher.register(Commands.literal("ewteam")
                .then(Commands.literal("create").then(Commands.argument("name", StringArgumentType.word()).executes(c -> { ServerPlayer p = c.getSource().getPlayerOrException(); ChunkClaims d = get(p.level().getServer()); UUID id = d.ensureTeam(p); Team t = d.teams.get(id); String name = StringArgumentType.getString(c, "name"); if (!t.leader.equals(p.getUUID()) || name.length() > 32) return tell(c.getSource(), false, "", "Only the team leader may name the team (maximum 32 characters)."); d.teams.put(id, new Team(t.leader, name, t.members, t.invited)); d.setDirty(); return tell(c.getSource(), true, "Team named " + name, " "); })))
                .then(Commands.literal("invite").then(Commands.argument("player", EntityArgument.player()).executes(c -> { ServerPlayer p = c.getSource().getPlayerOrException(), guest = EntityArgument.getPlayer(c, "player"); boolean ok = get(p.level().getServer()).invite(p, guest); if (ok) guest.sendSystemMessage(Component.literal(p.getGameProfile().name() + " invited you. Use /ewteam join " + p.getGameProfile().name() + ". Your existing team must be left first.")); return tell(c.getSource(), ok, "Invitation sent.", "Only the leader can invite an unteamed player; team may be full."); })))
                .then(Commands.literal("join").then(Commands.argument("leader", EntityArgument.player()).executes(c -> { ServerPlayer p = c.getSource().getPlayerOrException(); ChunkClaims d = get(p.level().getServer()); return tell(c.getSource(), d.join(p, d.teamOf(EntityArgument.getPlayer(c, "leader").getUUID())), "Joined team.", "No invitation, already in a team or team is full."); })))
                .then(Commands.literal("leave").executes(c -> { ServerPlayer p = c.getSource().getPlayerOrException(); return tell(c.getSource(), get(p.level().getServer()).leave(p), "Left team.", "Leaders must transfer leadership or remove all claims and be the last member before leaving."); }))
                .then(Commands.literal("kick").then(Commands.argument("player", EntityArgument.player()).executes(c -> { ServerPlayer p = c.getSource().getPlayerOrException(); return tell(c.getSource(), get(p.level().getServer()).kick(p, EntityArgument.getPlayer(c, "player")), "Member removed.", "Only the leader can remove another team member."); })))
                .then(Commands.literal("transfer").then(Commands.argument("player", EntityArgument.player()).executes(c -> { ServerPlayer p = c.getSource().getPlayerOrException(); return tell(c.getSource(), get(p.level().getServer()).transfer(p, EntityArgument.getPlayer(c, "player")), "Leadership transferred.", "Choose a member of your team."); })))
                .then(Commands.literal("info").executes(c -> { CommandSourceStack s = c.getSource(); ChunkClaims d = get(s.getServer()); Team t = d.teams.get(d.teamOf(s.getPlayerOrException().getUUID())); s.sendSuccess(() -> Component.literal(t == null ? "No team. Use /ewteam create <name>." : t.name + " · leader " + t.leader + " · members " + t.members), false); return 1; })));

            // Every subcommand here requires gamemaster permission at the source; inventory and
            // enderchest also need the source to be a player.
            dispatcher.register(Commands.literal("ewadmin").requires(s -> s.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                .then(Commands.literal("inventory").then(Commands.argument("player", EntityArgument.player()).executes(c -> inspectInventory(c.getSource(), EntityArgument.getPlayer(c, "player"), false))))
                .then(Commands.literal("enderchest").then(Commands.argument("player", EntityArgument.player()).executes(c -> inspectInventory(c.getSource(), EntityArgument.getPlayer(c, "player"), true))))
                .then(Commands.literal("inspect").executes(c -> { CommandSourceStack s = c.getSource(); s.sendSuccess(() -> Component.literal(get(s.getServer()).info(s.getLevel(), BlockPos.containing(s.getPosition()))), false); return 1; }))
                .then(Commands.literal("unclaim").executes(c -> { CommandSourceStack s = c.getSource(); ChunkClaims d = get(s.getServer()); boolean ok = d.claims.remove(key(s.getLevel(), BlockPos.containing(s.getPosition()))) != null; d.setDirty(); return tell(s, ok, "Claim removed by administrator.", "This chunk is unclaimed."); }))
                .then(Commands.literal("assign").then(Commands.argument("player", EntityArgument.player()).executes(c -> { CommandSourceStack s = c.getSource(); ChunkClaims d = get(s.getServer()); UUID id = d.ensureTeam(EntityArgument.getPlayer(c, "player")); d.claims.put(key(s.getLevel(), BlockPos.containing(s.getPosition())), id); d.setDirty(); return tell(s, true, "Chunk assigned to target player's team.", ""); })))
                .then(Commands.literal("status").executes(c -> { CommandSourceStack s = c.getSource(); ChunkClaims d = get(s.getServer()); s.sendSuccess(() -> Component.literal("Experience Works · " + d.claims.size() + " claimed chunks · " + d.teams.size() + " teams · " + s.getServer().getPlayerList().getPlayerCount() + " online players. Use vanilla /tick query and /debug for profiling; /save-all flush for saving."), false); return 1; })));
        });
    }
}
