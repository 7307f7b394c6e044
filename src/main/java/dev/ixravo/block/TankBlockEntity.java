/*
 * Backs a tiered liquid tank block whose contents are an int millibucket count plus a Liquid kind,
 * mirrored into a lazily built Fabric SingleFluidStorage that counts 81 droplets per millibucket.
 * Fabric-side changes are copied back to the int fields on final commit, and int-field changes are
 * folded into the storage the next time ownTransferStorage runs, found by comparing against the
 * legacy snapshot fields. A mirror tank keeps only a link tag, resolves it to a source tank on the
 * server, sends content reads and writes there, and copies the source's contents for display.
 * Bucket clicks enter through exchange, other code through the LiquidStorage methods, and changes
 * reach updateFill, which marks the entity dirty, pushes an update to clients and sets the block's
 * FILL state. Contents persist under the same keys in block NBT and in the dropped item's custom
 * data.
 */
package dev.ixravo.block;

import dev.ixravo.ModBlocks;
import dev.ixravo.ModItems;
import dev.ixravo.compat.FluidKinds;
import dev.ixravo.item.DoppelStorageItem;
import dev.ixravo.item.PlayerExperience;
import dev.ixravo.multiplayer.ChunkClaims;

import java.util.UUID;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorageUtil;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.fluid.base.SingleFluidStorage;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class TankBlockEntity extends BlockEntity implements LiquidStorage {
    /**
     * OTHER and EMPTY are refused by insertLiquid and extractLiquid, so such contents can only
     * move through the Fabric storage.
     */
    public enum Liquid { EMPTY, WATER, LAVA, MILK, XP, OTHER, SOUP }
    /**
     * The identity is random per instance until loadAdditional replaces it with a saved TankId.
     * The amount is in millibuckets. The two legacy fields hold the amount and kind as they were
     * when the Fabric storage was last in step with them.
     */
    private UUID identity = UUID.randomUUID(); private int amount; private CompoundTag link = new CompoundTag(); private Liquid fluid = Liquid.EMPTY; private SingleFluidStorage transfer; private int transferLegacyAmount; private Liquid transferLegacyKind;
    /**
     * An unresolved mirror exposes empty storage. A resolved mirror hands out its source's
     * storage, so Fabric transfers never touch the mirror's own fields.
     */
    public Storage<FluidVariant> transferStorage() { TankBlockEntity source = storage(); if (source == null) return Storage.empty(); return source != this ? source.transferStorage() : ownTransferStorage(); }
    // Fabric storage counts 81 droplets per millibucket; the legacy fields track changes made outside it.
    private Storage<FluidVariant> ownTransferStorage() {
        // Built on first use. Every later call first reconciles it with the int fields.
        if (transfer == null) {
            // Capacity in droplets is buckets × 1000 × 81, e.g. an 8-bucket tier gives 648000.
            transfer = new SingleFluidStorage() { @Override protected long getCapacity(FluidVariant resource) { return liquidCapacity() * 81L; }
                // Inside this class, amount and variant are the storage's own fields. The commit
                // truncates droplets to whole millibuckets, so 40540 droplets store 500 while the
                // storage keeps the extra 40.
                @Override protected void onFinalCommit() { TankBlockEntity.this.amount = (int) (amount / 81L); fluid = FluidKinds.kind(variant); transferLegacyAmount = TankBlockEntity.this.amount; transferLegacyKind = fluid; updateFill(); } };
            transfer.variant = FluidKinds.variant(fluid); transfer.amount = amount * 81L; transferLegacyAmount = amount; transferLegacyKind = fluid;
        }
        // Reached when code such as the milk path or readContents changed the int fields without
        // going through the storage.
        if (transferLegacyAmount != amount || transferLegacyKind != fluid) {
            // Only the millibucket difference is added, so leftover droplets survive. With 40540
            // droplets stored and the amount raised from 500 to 1500, the storage becomes 121540.
            if (fluid != transferLegacyKind) transfer.variant = FluidKinds.variant(fluid); transfer.amount = Math.max(0, transfer.amount + (long) (amount - transferLegacyAmount) * 81L);
            // An amount of zero clears the storage fully, dropping any droplet remainder and the
            // variant.
            if (amount == 0) { transfer.amount = 0; transfer.variant = FluidVariant.blank(); } transferLegacyAmount = amount; transferLegacyKind = fluid;
        }
        // A kind with no FluidVariant, such as milk stored through insertLiquid, leaves the
        // variant blank with a positive amount. Returning empty storage keeps Fabric from
        // inserting a second fluid on top.
        return transfer.variant.isBlank() && amount > 0 ? Storage.empty() : transfer;
    }
    /**
     * On the server, the transferStorage call brings the storage in step with the int fields
     * before its variant is read. On the client, or for an unresolved mirror, it falls back to the
     * last built storage or the kind's mapped variant.
     */
    public FluidVariant fluidVariant() { if (level != null && !level.isClientSide()) { if (isMirror()) { TankBlockEntity source = source(null); if (source != null) return source.fluidVariant(); } else transferStorage(); } return transfer == null ? FluidKinds.variant(fluid) : transfer.variant; }
    /**
     * Rebuilds the storage, then overrides it with the exact droplet count, clamped to capacity,
     * and derives the int fields from it by truncation.
     */
    private void loadTransfer(FluidVariant variant, long units) { transfer = null; ownTransferStorage(); if (transfer == null) return; transfer.variant = variant; transfer.amount = variant.isBlank() ? 0 : Math.clamp(units, 0, liquidCapacity() * 81L); amount = (int) (transfer.amount / 81L); fluid = FluidKinds.kind(variant); transferLegacyAmount = amount; transferLegacyKind = fluid; }
    /**
     * Without a level, the built-in registries are enough to encode and decode the variant.
     */
    private RegistryOps<Tag> fluidOps() { return (level == null ? RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY) : level.registryAccess()).createSerializationContext(NbtOps.INSTANCE); }
    /**
     * If the storage has not been built yet, the droplet count falls back to amount × 81.
     */
    private void writeTransfer(CompoundTag data) { FluidVariant variant = fluidVariant(); if (!variant.isBlank()) { FluidVariant.CODEC.encodeStart(fluidOps(), variant).result().ifPresent(value -> data.put("TransferFluid", value)); data.putLong("TransferAmount", transfer == null ? (long) amount * 81L : transfer.amount); } }
    /**
     * Runs after readContents. A missing or unparsable TransferFluid leaves the plain contents in
     * place.
     */
    private void readTransfer(CompoundTag data) { if (data.get("TransferFluid") != null) FluidVariant.CODEC.parse(fluidOps(), data.get("TransferFluid")).result().ifPresent(variant -> loadTransfer(variant, data.getLongOr("TransferAmount", 0))); }
    public TankBlockEntity(BlockPos pos, BlockState state) { super(ModBlocks.TANK_ENTITY, pos, state); }
    public UUID identity() { return identity; }
    public StorageChestBlockEntity.Tier tier() { return ((TankBlock) getBlockState().getBlock()).tier(); }
    public int capacity() { return capacity(tier()); }
    /**
     * Capacity in buckets per tier. liquidCapacity multiplies it by 1000.
     */
    public static int capacity(StorageChestBlockEntity.Tier tier) { return switch (tier) { case INFUSED -> 8; case ENERGETIC -> 32; case EMBLAZONED -> 128; case ENDERIC -> 512; }; }
    public boolean isMirror() { return ((TankBlock) getBlockState().getBlock()).isMirror(); }
    /**
     * Resolves only on the server. When no player is given, the ChunkClaims automation check
     * between the two positions must also pass, so automated access can be refused where a
     * player's access is not.
     */
    private TankBlockEntity source(Player player) { return level instanceof ServerLevel server && DoppelStorageItem.resolveLink(server, link, tier(), true, player) instanceof TankBlockEntity tank && (player != null || ChunkClaims.automation(level, worldPosition, tank.getLevel(), tank.getBlockPos())) ? tank : null; }
    /**
     * Runs on one tick in five, staggered by (gameTime + packed position) floorMod 5, so mirrors
     * spread their work across ticks. Mirrors adopt the source's amount, kind and exact droplets,
     * or show empty once the source is gone.
     */
    void refreshMirror() { if (level instanceof ServerLevel server && Math.floorMod(server.getGameTime() + worldPosition.asLong(), 5) == 0) { TankBlockEntity source = source(null); if (isMirror()) { int count = source == null ? 0 : source.amount; Liquid kind = source == null ? Liquid.EMPTY : source.fluid; if (amount != count || fluid != kind || source != null && !(transfer == null ? FluidKinds.variant(fluid) : transfer.variant).equals(source.fluidVariant())) { amount = count; fluid = kind; if (source != null && !source.fluidVariant().isBlank()) loadTransfer(source.fluidVariant(), source.transfer == null ? (long) count * 81L : source.transfer.amount); else transfer = null; syncContents(); } } updateVisual(fill()); } }
    /**
     * Needs a full bucket of free space. At capacity 8000 with 7500 stored, only 500 is free, so
     * the result is false.
     */
    public boolean canInsert(Liquid incoming) { if (isMirror()) { TankBlockEntity source = source(null); return source != null && source.canInsert(incoming); } return incoming != Liquid.EMPTY && liquidCapacity() - amount >= 1000 && (amount == 0 || fluid == incoming); }
    public int buckets() { return amount / 1000; }
    public Liquid fluid() { return fluid; }
    /**
     * Resolves without a player, so the automation check applies.
     */
    TankBlockEntity storage() { return isMirror() ? source(null) : this; }
    /**
     * True if a one-bucket request through transferLiquidTo moved any liquid at all.
     */
    boolean transferTo(TankBlockEntity target) { return transferLiquidTo(target, 1000) > 0; }
    /**
     * All or nothing: a simulated insert must accept the whole 1000 before the real one runs.
     */
    public void insert(Liquid incoming) { if (insertLiquid(incoming, 1000, true) == 1000) insertLiquid(incoming, 1000, false); }
    /**
     * A mirror and its source report the same identity. An unresolved mirror reports itself.
     */
    @Override public Object liquidIdentity() { TankBlockEntity source = storage(); return source == null ? this : source; }
    @Override public Liquid liquidType() { TankBlockEntity source = storage(); return source == null ? Liquid.EMPTY : source.fluid; }
    @Override public int liquidAmount() { TankBlockEntity source = storage(); return source == null ? 0 : source.amount; }
    /**
     * Uses this tank's own tier even for a mirror, while insertLiquid measures free space on the
     * source.
     */
    @Override public int liquidCapacity() { return capacity() * 1000; }
    @Override public int insertLiquid(Liquid incoming, int count, boolean simulate) { TankBlockEntity source = storage(); if (source == null || incoming == Liquid.EMPTY || incoming == Liquid.OTHER || count <= 0) return 0;
        // Kinds with a FluidVariant go through the Fabric storage. Otherwise only milk is
        // accepted, and only into a tank that has no variant and is empty or already holds milk.
        FluidVariant variant = FluidKinds.variant(incoming); if (!variant.isBlank()) return source.transferLegacy(variant, count, simulate, true); if (incoming != Liquid.MILK || !source.fluidVariant().isBlank() || source.amount > 0 && source.fluid != incoming) return 0;
        // Direct int update for milk. updateFill then resyncs the storage.
        int accepted = Math.min(count, source.liquidCapacity() - source.amount); if (!simulate && accepted > 0) { source.fluid = incoming; source.amount += accepted; source.updateFill(); } return accepted; }
    /**
     * The stored kind must match the requested one, so a tank can't be drained as the wrong
     * liquid.
     */
    @Override public int extractLiquid(Liquid outgoing, int count, boolean simulate) { TankBlockEntity source = storage(); if (source == null || outgoing == Liquid.EMPTY || outgoing == Liquid.OTHER || count <= 0 || source.fluid != outgoing) return 0;
        FluidVariant variant = FluidKinds.variant(outgoing); if (!variant.isBlank()) return source.transferLegacy(variant, count, simulate, false);
        // Reaching zero resets the kind to EMPTY, which lets a different liquid go in next.
        int removed = Math.min(count, source.amount); if (!simulate && removed > 0) { source.amount -= removed; if (source.amount == 0) source.fluid = Liquid.EMPTY; source.updateFill(); } return removed; }
    /**
     * A nested probe, closed without commit, measures what the storage would move. That figure is
     * rounded down to whole millibuckets and moved again in the outer transaction, which commits
     * only when not simulating. Example: a 1000 mB request is 81000 droplets; if the probe
     * measures 40540, 40500 move and 500 is returned.
     */
    private int transferLegacy(FluidVariant variant, int count, boolean simulate, boolean inserting) { Storage<FluidVariant> storage = transferStorage(); try (Transaction transaction = Transaction.openOuter()) { long measured, moved; try (Transaction probe = transaction.openNested()) { measured = inserting ? storage.insert(variant, count * 81L, probe) : storage.extract(variant, count * 81L, probe); } long whole = measured / 81L * 81L; moved = inserting ? storage.insert(variant, whole, transaction) : storage.extract(variant, whole, transaction); if (!simulate) transaction.commit(); return (int) (moved / 81L); } }
    /**
     * The Liquid key takes precedence, then the Milk and Lava flags, and otherwise WATER, so an
     * item with no data reads as WATER. An unknown name gives EMPTY.
     */
    public static Liquid itemLiquid(ItemStack stack) { CompoundTag data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag(); try { return Liquid.valueOf(data.getStringOr("Liquid", data.getBooleanOr("Milk", false) ? "MILK" : data.getBooleanOr("Lava", false) ? "LAVA" : "WATER")); } catch (IllegalArgumentException ignored) { return Liquid.EMPTY; } }
    /**
     * Non-tank items give 0. FluidAmount takes precedence over Buckets × 1000, and both are
     * clamped to the tier. A 20-bucket value on an 8-bucket tier gives 8000.
     */
    public static int itemAmount(ItemStack stack) { CompoundTag data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag(); if (!(stack.getItem() instanceof BlockItem item) || !(item.getBlock() instanceof TankBlock tank)) return 0; return Math.clamp(data.getIntOr("FluidAmount", Math.clamp(data.getIntOr("Buckets", 0), 0, capacity(tank.tier())) * 1000), 0, capacity(tank.tier()) * 1000); }
    /**
     * For XP with existing transfer data, the droplet remainder is kept: an old 81040 has
     * remainder 40, so setting 500 mB stores 40540. Other cases drop the transfer keys, so the
     * plain fields define the contents.
     */
    public static void setItemContents(ItemStack stack, Liquid kind, int millibuckets) { CustomData.update(DataComponents.CUSTOM_DATA, stack, data -> { if (data.get("TransferFluid") != null && kind == Liquid.XP) { long units = Math.floorMod(data.getLongOr("TransferAmount", 0L), 81) + (long) Math.max(0, millibuckets) * 81L; data.putLong("TransferAmount", units); } else { data.remove("TransferFluid"); data.remove("TransferAmount"); } data.putInt("FluidAmount", Math.max(0, millibuckets)); data.putInt("Buckets", Math.max(0, millibuckets) / 1000); data.putString("Liquid", millibuckets == 0 ? "EMPTY" : kind.name()); data.putBoolean("Lava", kind == Liquid.LAVA); data.putBoolean("Milk", kind == Liquid.MILK); }); }
    public static boolean isBucket(ItemStack stack) { return stack.is(ModItems.INFUSED_ALLOY_BUCKET) || stack.is(ModItems.BOTTOMLESS_WATER_BUCKET) || stack.is(ModItems.BOTTOMLESS_LAVA_BUCKET) || stack.is(Items.BUCKET) || stack.is(Items.MILK_BUCKET) || stack.is(Items.WATER_BUCKET) || stack.is(Items.LAVA_BUCKET) || stack.is(ModItems.LIQUID_XP_BUCKET) || stack.is(ModItems.ATOMIC_SOUP_BUCKET); }
    /**
     * Fills or empties a held bucket and returns whether the click did anything.
     */
    public boolean exchange(Player player, InteractionHand hand) {
        // Resolves with the player, so the automation claim check is skipped. The mirror then
        // refreshes its own display.
        if (isMirror()) { TankBlockEntity source = source(player); if (source == null) { player.sendOverlayMessage(Component.translatable("item.experience_works.doppel.unavailable")); return false; } boolean changed = source.exchange(player, hand); updateFill(); return changed; }
        ItemStack stack = player.getItemInHand(hand);
        // Fabric's generic item interaction is tried first, except for milk and the mod's alloy
        // and bottomless buckets. If it does nothing and the tank holds OTHER, no bucket below can
        // hold it.
        if (!(fluid == Liquid.MILK || stack.is(ModItems.INFUSED_ALLOY_BUCKET) || stack.is(ModItems.BOTTOMLESS_WATER_BUCKET) || stack.is(ModItems.BOTTOMLESS_LAVA_BUCKET))) { if (FluidStorageUtil.interactWithFluidStorage(transferStorage(), player, hand)) return true; if (fluid == Liquid.OTHER) return false; }
        // The alloy bucket is refused when the tank holds XP, soup or OTHER.
        if ((stack.is(Items.BUCKET) || stack.is(ModItems.INFUSED_ALLOY_BUCKET)) && amount >= 1000 && (fluid == Liquid.XP || fluid == Liquid.SOUP || fluid == Liquid.OTHER) && stack.is(ModItems.INFUSED_ALLOY_BUCKET)) return false;
        // The alloy bucket turns into a bottomless bucket: bottomless water for water, bottomless
        // lava otherwise, which here can only be lava since milk and the refused kinds are matched
        // first.
        if ((stack.is(Items.BUCKET) || stack.is(ModItems.INFUSED_ALLOY_BUCKET)) && amount >= 1000) { ItemStack result = new ItemStack(fluid == Liquid.SOUP ? ModItems.ATOMIC_SOUP_BUCKET : fluid == Liquid.XP ? ModItems.LIQUID_XP_BUCKET : fluid == Liquid.MILK ? Items.MILK_BUCKET : stack.is(ModItems.INFUSED_ALLOY_BUCKET) ? fluid == Liquid.WATER ? ModItems.BOTTOMLESS_WATER_BUCKET : ModItems.BOTTOMLESS_LAVA_BUCKET : fluid == Liquid.WATER ? Items.WATER_BUCKET : Items.LAVA_BUCKET); extractLiquid(fluid, 1000, false); player.setItemInHand(hand, ItemUtils.createFilledResult(stack, player, result)); updateFill(); return true; }
        // Bottomless buckets are not used up. Outside infinite materials they cost experience
        // points, 8 for lava and 1 otherwise, checked before and charged after the insert. An item
        // matching no bucket maps to EMPTY, which insertLiquid rejects.
        boolean takenInfinite = stack.is(ModItems.BOTTOMLESS_WATER_BUCKET) || stack.is(ModItems.BOTTOMLESS_LAVA_BUCKET); Liquid incoming = stack.is(Items.WATER_BUCKET) || stack.is(ModItems.BOTTOMLESS_WATER_BUCKET) ? Liquid.WATER : stack.is(Items.LAVA_BUCKET) || stack.is(ModItems.BOTTOMLESS_LAVA_BUCKET) ? Liquid.LAVA : stack.is(Items.MILK_BUCKET) ? Liquid.MILK : stack.is(ModItems.LIQUID_XP_BUCKET) ? Liquid.XP : stack.is(ModItems.ATOMIC_SOUP_BUCKET) ? Liquid.SOUP : Liquid.EMPTY; int infiniteCost = incoming == Liquid.LAVA ? 8 : 1; if (takenInfinite && !player.hasInfiniteMaterials() && PlayerExperience.points(player) < infiniteCost) return false; if (insertLiquid(incoming, 1000, true) != 1000) return false; insert(incoming); if (!takenInfinite) player.setItemInHand(hand, ItemUtils.createFilledResult(stack, player, new ItemStack(Items.BUCKET))); else if (!player.hasInfiniteMaterials()) player.giveExperiencePoints(-infiniteCost); return true; }
    /**
     * Does the same mirror copy as refreshMirror, but on every call instead of one tick in five.
     * For a normal tank, the transferStorage call first folds int-field changes into the storage.
     */
    public void updateFill() { if (!isMirror()) transferStorage(); syncContents(); TankBlockEntity source = isMirror() ? source(null) : this; if (isMirror()) { int count = source == null ? 0 : source.amount; Liquid kind = source == null ? Liquid.EMPTY : source.fluid; if (amount != count || fluid != kind || source != null && !(transfer == null ? FluidKinds.variant(fluid) : transfer.variant).equals(source.fluidVariant())) { amount = count; fluid = kind; if (source != null && !source.fluidVariant().isBlank()) loadTransfer(source.fluidVariant(), source.transfer == null ? (long) count * 81L : source.transfer.amount); else transfer = null; syncContents(); } } updateVisual(fill()); }
    /**
     * Flag 2 sends the change to clients, and they receive getUpdateTag's contents.
     */
    private void syncContents() { setChanged(); if (level instanceof ServerLevel server) server.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 2); }
    @Override public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
    /**
     * Carries contents only, not the link or identity, so clients can render the level and kind.
     */
    @Override public CompoundTag getUpdateTag(HolderLookup.Provider registries) { CompoundTag tag = new CompoundTag(); writeTransfer(tag); tag.putInt("Buckets", amount / 1000); tag.putInt("FluidAmount", amount); tag.putString("Liquid", fluid.name()); tag.putBoolean("Lava", fluid == Liquid.LAVA); tag.putBoolean("Milk", fluid == Liquid.MILK); return tag; }
    /**
     * ceil(amount × 8 / capacity) gives 1–8 for any non-empty tank, offset by kind: lava +8, milk
     * +16, XP +24, soup +32, others 0. For example, 2500 mB of lava at capacity 8000 gives 3 + 8 =
     * 11.
     */
    private int fill() { return amount == 0 ? 0 : Math.ceilDiv(amount * 8, liquidCapacity()) + (fluid == Liquid.SOUP ? 32 : fluid == Liquid.LAVA ? 8 : fluid == Liquid.MILK ? 16 : fluid == Liquid.XP ? 24 : 0); }
    /**
     * Changes the block state on the server only, and only when the value differs, to avoid
     * redundant block updates.
     */
    private void updateVisual(int fill) { if (level != null && !level.isClientSide() && getBlockState().getValue(TankBlock.FILL) != fill) level.setBlock(worldPosition, getBlockState().setValue(TankBlock.FILL, fill), 2); }
    /**
     * When placed from an item, a mirror takes the whole custom data as its link. A normal tank
     * reads plain contents first, then any exact droplet data, which overrides them.
     */
    @Override protected void applyImplicitComponents(DataComponentGetter components) { super.applyImplicitComponents(components); CompoundTag data = components.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag(); if (isMirror()) link = data; else { readContents(data.getIntOr("FluidAmount", Math.clamp(data.getIntOr("Buckets", 0), 0, capacity()) * 1000), data.getStringOr("Liquid", data.getBooleanOr("Milk", false) ? "MILK" : data.getBooleanOr("Lava", false) ? "LAVA" : "WATER")); readTransfer(data); } }
    /**
     * Empty normal tanks write no custom data, so they drop as plain items.
     */
    @Override protected void collectImplicitComponents(DataComponentMap.Builder components) { super.collectImplicitComponents(components); if (isMirror()) components.set(DataComponents.CUSTOM_DATA, CustomData.of(link)); else if (amount > 0 || transfer != null && transfer.amount > 0) { CompoundTag data = new CompoundTag(); writeTransfer(data); data.putInt("Buckets", amount / 1000); data.putInt("FluidAmount", amount); data.putString("Liquid", fluid.name()); data.putBoolean("Lava", fluid == Liquid.LAVA); data.putBoolean("Milk", fluid == Liquid.MILK); components.set(DataComponents.CUSTOM_DATA, CustomData.of(data)); } }
    /**
     * Without a saved TankId, the random identity from construction is kept. Transfer data is read
     * last so its droplet count wins.
     */
    @Override protected void loadAdditional(ValueInput input) { super.loadAdditional(input); link = input.read("MirrorLink", CompoundTag.CODEC).orElseGet(CompoundTag::new); identity = input.read("TankId", UUIDUtil.CODEC).orElse(identity); readContents(input.getIntOr("FluidAmount", Math.clamp(input.getIntOr("Buckets", 0), 0, capacity()) * 1000), input.getStringOr("Liquid", input.getBooleanOr("Milk", false) ? "MILK" : input.getBooleanOr("Lava", false) ? "LAVA" : "WATER")); input.read("TransferFluid", FluidVariant.CODEC).ifPresent(variant -> loadTransfer(variant, input.getLongOr("TransferAmount", 0))); }
    /**
     * Clears the storage so it is rebuilt from these fields. A zero amount, or an unknown name
     * (which also zeroes the amount), gives EMPTY, and EMPTY forces the amount to 0.
     */
    private void readContents(int millibuckets, String serialized) { transfer = null; amount = Math.clamp(millibuckets, 0, liquidCapacity()); try { fluid = amount == 0 ? Liquid.EMPTY : Liquid.valueOf(serialized); } catch (IllegalArgumentException ignored) { amount = 0; fluid = Liquid.EMPTY; } if (fluid == Liquid.EMPTY) amount = 0; }
    /**
     * The transferStorage call syncs the storage before its droplets are saved. Mirrors save their
     * link and the copied int fields, but no droplet data.
     */
    @Override protected void saveAdditional(ValueOutput output) { super.saveAdditional(output); if (isMirror()) output.store("MirrorLink", CompoundTag.CODEC, link); output.store("TankId", UUIDUtil.CODEC, identity); if (!isMirror()) { transferStorage(); if (transfer != null && !transfer.variant.isBlank()) { output.store("TransferFluid", FluidVariant.CODEC, transfer.variant); output.putLong("TransferAmount", transfer.amount); } } output.putInt("Buckets", amount / 1000); output.putInt("FluidAmount", amount); output.putString("Liquid", fluid.name()); output.putBoolean("Lava", fluid == Liquid.LAVA); output.putBoolean("Milk", fluid == Liquid.MILK); }
}
