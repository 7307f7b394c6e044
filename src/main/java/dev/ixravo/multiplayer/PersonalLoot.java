/*
 * Gives each player a private copy of a dungeon chest or barrel in place of its shared inventory.
 * All rewards live in one saved-data object on the overworld, keyed by dimension and packed
 * position. intercept records a container's loot table and seed, and registerTemplate records
 * fixed contents and empties the block. When a player uses a recorded container, the use-block
 * handler opens a per-player inventory built by inventory(). That inventory rolls or copies the
 * player's items once and writes every later change back into the saved map.
 */
package dev.ixravo.multiplayer;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.ixravo.IxraVo;
import dev.ixravo.GameplayConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.ContainerUser;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class PersonalLoot extends SavedData {
    /**
     * table is a loot table id, or empty when template holds captured contents; players maps a
     * UUID string to that player's stored slots.
     */
    public record Reward(String table, long seed, List<ItemStack> template, Map<String, List<ItemStack>> players) {
        /**
         * The decoded players map is copied into a HashMap because the private inventory's
         * setChanged puts into it after loading.
         */
        static final Codec<Reward> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.fieldOf("table").forGetter(Reward::table),
                Codec.LONG.fieldOf("seed").forGetter(Reward::seed), ItemStack.OPTIONAL_CODEC.listOf().fieldOf("template").forGetter(Reward::template),
                Codec.unboundedMap(Codec.STRING, ItemStack.OPTIONAL_CODEC.listOf()).fieldOf("players").forGetter(Reward::players)
        ).apply(instance, (table, seed, template, players) -> new Reward(table, seed, template, new HashMap<>(players))));
    }
    private static final SavedDataType<PersonalLoot> TYPE = new SavedDataType<>(IxraVo.id("personal_loot"), () -> new PersonalLoot(Map.of()),
            Codec.unboundedMap(Codec.STRING, Reward.CODEC).xmap(PersonalLoot::new, data -> data.rewards), DataFixTypes.SAVED_DATA_COMMAND_STORAGE);
    private final Map<String, Reward> rewards;
    /**
     * Copied into a HashMap so new entries can be added even when given the immutable Map.of() of
     * a fresh save.
     */
    private PersonalLoot(Map<String, Reward> values) { this.rewards = new HashMap<>(values); }
    /**
     * Always the overworld's storage, so one map serves every dimension and the key must carry the
     * dimension.
     */
    public static PersonalLoot get(MinecraftServer server) { return server.overworld().getDataStorage().computeIfAbsent(TYPE); }
    /**
     * Dimension id, a slash, then the packed position, so the overworld block at 0,0,0 becomes
     * minecraft:overworld/0.
     */
    private static String key(ServerLevel level, BlockPos pos) { return level.dimension().identifier() + "/" + pos.asLong(); }
    public static boolean enabled() { return GameplayConfig.feature("personal_dungeon_loot"); }
    public static boolean eligible(RandomizableContainer c) {
        // A container whose loot table was already cleared fails the null check, so each container
        // is converted at most once this way.
        var table = c.getLootTable(); return enabled() && (c instanceof net.minecraft.world.level.block.entity.ChestBlockEntity || c instanceof net.minecraft.world.level.block.entity.BarrelBlockEntity) && table != null && table.identifier().getPath().startsWith("chests/");
    }
    /**
     * Converts an unopened eligible container first, so the known check that follows already sees
     * it.
     */
    public static boolean protect(ServerLevel world, BlockPos pos) { if (world.getBlockEntity(pos) instanceof RandomizableContainer random) intercept(random); return known(world, pos); }
    public static boolean known(ServerLevel level, BlockPos pos) { return enabled() && get(level.getServer()).rewards.containsKey(key(level, pos)); }
    /**
     * Records the table id and seed and clears the table on the block so the shared inventory is
     * never filled. putIfAbsent keeps the first record, and true is still returned then.
     */
    public static boolean intercept(RandomizableContainer c) {
        if (!eligible(c) || !(c instanceof BlockEntity be) || !(be.getLevel() instanceof ServerLevel level)) return false;
        PersonalLoot data = get(level.getServer()); String key = key(level, be.getBlockPos());
        data.rewards.putIfAbsent(key, new Reward(c.getLootTable().identifier().toString(), c.getLootTableSeed(), List.of(), new HashMap<>()));
        data.setDirty(); c.setLootTable(null); be.setChanged(); return true;
    }
    /** Capture the container's contents as a template and empty the physical container. */
    public static void registerTemplate(ServerLevel level, BlockPos pos, net.minecraft.world.Container inventory) {
        // With the feature off this returns before clearing, so the block keeps its items.
        if (!enabled()) return; PersonalLoot data = get(level.getServer()); String key = key(level, pos);
        if (!data.rewards.containsKey(key)) { java.util.ArrayList<ItemStack> items = new java.util.ArrayList<>();
            for (int i = 0; i < inventory.getContainerSize(); i++) items.add(inventory.getItem(i).copy());
            data.rewards.put(key, new Reward("", 0L, items, new HashMap<>())); data.setDirty(); }
        // Runs even when the position is already known, so items later put in the block are
        // discarded, not added to the template.
        inventory.clearContent();
    }
    /** Return the player's private contents, generating/truncating the reward to the actual container size. */
    public SimpleContainer inventory(ServerPlayer player, BlockPos pos, int slots) {
        Reward reward = rewards.get(key(player.level(), pos)); if (reward == null) throw new IllegalStateException("No personal reward");
        String uuid = player.getUUID().toString(); List<ItemStack> existing = reward.players.get(uuid); BlockEntity physical = player.level().getBlockEntity(pos);
        // ready stays false during the first fill, so the setItem calls made then do not each
        // store a snapshot.
        class PersonalInventory extends SimpleContainer { boolean ready;
            PersonalInventory() { super(slots); }
            /**
             * Only the owning player, with claim access, while the same block entity object stands
             * there and within 8 blocks of its centre (squared distance 64).
             */
            @Override public boolean stillValid(Player user) { return user == player && ChunkClaims.allowed(player.level(), pos, player) && player.level().getBlockEntity(pos) == physical && user.distanceToSqr(net.minecraft.world.phys.Vec3.atCenterOf(pos)) <= 64; }
            @Override public void startOpen(ContainerUser user) { if (physical instanceof net.minecraft.world.Container c) c.startOpen(user); }
            @Override public void stopOpen(ContainerUser user) { if (physical instanceof net.minecraft.world.Container c) c.stopOpen(user); }
            @Override public void setChanged() { super.setChanged(); if (ready) { java.util.ArrayList<ItemStack> stacks = new java.util.ArrayList<>(); for (int i = 0; i < slots; i++) stacks.add(getItem(i).copy()); reward.players.put(uuid, stacks); PersonalLoot.this.setDirty(); } }
        } PersonalInventory inventory = new PersonalInventory();
        if (existing == null) {
            if (reward.table.isEmpty()) { for (int i = 0; i < Math.min(slots, reward.template.size()); i++) inventory.setItem(i, reward.template.get(i).copy()); }
            else {
                net.minecraft.world.level.storage.loot.LootParams params = new net.minecraft.world.level.storage.loot.LootParams.Builder(player.level()).withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.ORIGIN, net.minecraft.world.phys.Vec3.atCenterOf(pos)).withOptionalParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.THIS_ENTITY, player).withLuck(player.getLuck()).create(net.minecraft.world.level.storage.loot.parameters.LootContextParamSets.CHEST);
                // The stored seed is mixed with both halves of the player's UUID and the packed
                // position, so each player gets a different but repeatable roll for one container.
                player.level().getServer().reloadableRegistries().getLootTable(net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.LOOT_TABLE, net.minecraft.resources.Identifier.parse(reward.table))).fill(inventory, params, reward.seed ^ player.getUUID().getMostSignificantBits() ^ player.getUUID().getLeastSignificantBits() ^ pos.asLong());
            }
        } else for (int i = 0; i < Math.min(slots, existing.size()); i++) inventory.setItem(i, existing.get(i).copy());
        // Storing right after filling means a reopen reads players instead of rolling again, and a
        // longer stored list is rewritten to exactly slots entries.
        inventory.ready = true; inventory.setChanged(); return inventory;
    }

    public static void initialize() { UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
        if (!enabled() || !(player instanceof ServerPlayer server) || server.isSpectator() || !level.mayInteract(server, hit.getBlockPos())) return InteractionResult.PASS;
        // Intercepting before the known check lets the first click on a fresh loot chest create
        // its reward.
        BlockEntity be = level.getBlockEntity(hit.getBlockPos()); if (be instanceof RandomizableContainer random) intercept(random);
        if (!(be instanceof net.minecraft.world.Container container) || !known(server.level(), hit.getBlockPos())) return InteractionResult.PASS;
        // Only whole rows of 9, from 1 to 6 rows, get a chest menu: 27 slots give 3 rows and
        // GENERIC_9x3, while a 5-slot container is left to normal use.
        int slots = container.getContainerSize(); if (slots < 9 || slots > 54 || slots % 9 != 0) return InteractionResult.PASS;
        SimpleContainer personal = get(server.level().getServer()).inventory(server, hit.getBlockPos(), slots);
        dev.ixravo.crucible.BankSecurity.observe(server, hit.getBlockPos());
        // Returning SUCCESS after opening the private menu keeps the physical inventory from
        // opening.
        server.openMenu(new SimpleMenuProvider((id, inv, who) -> new net.minecraft.world.inventory.ChestMenu(MenuTypeFor.rows(slots / 9), id, inv, personal, slots / 9), net.minecraft.network.chat.Component.literal("Personal dungeon loot"))); return InteractionResult.SUCCESS; }); }
    /**
     * Any value outside 1 to 5 gets the six-row type; the handler only passes 1 to 6.
     */
    private static final class MenuTypeFor { static net.minecraft.world.inventory.MenuType<net.minecraft.world.inventory.ChestMenu> rows(int n) { return switch (n) { case 1 -> net.minecraft.world.inventory.MenuType.GENERIC_9x1; case 2 -> net.minecraft.world.inventory.MenuType.GENERIC_9x2; case 3 -> net.minecraft.world.inventory.MenuType.GENERIC_9x3; case 4 -> net.minecraft.world.inventory.MenuType.GENERIC_9x4; case 5 -> net.minecraft.world.inventory.MenuType.GENERIC_9x5; default -> net.minecraft.world.inventory.MenuType.GENERIC_9x6; }; } }
}
