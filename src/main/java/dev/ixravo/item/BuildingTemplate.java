/*
 * Captures a region into a wand and reads it back for placing. capture needs two calls: the first
 * stores TemplateCorner and TemplateDimension, and the second scans the box and writes
 * BuildingTemplate while clearing those keys. entries decodes the stored list, drops cells that
 * are out of range or unsupported, applies the stored mirror and quarter turns, and shifts the
 * result so no X or Z offset is negative. It caches that result per stack. progress and materials
 * both build their text from entries.
 */
package dev.ixravo.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.SlabType;

/**
 * The single-slot copy of a Building Wand: an offset-to-state block map of at most 4,096 entries
 * inside an anchor-relative bounding box no larger than 16x16x16, always stored in the wand's own
 * {@link DataComponents#CUSTOM_DATA}. Offsets are relative, so the template can be placed from any
 * anchor, with the stored rotation and mirror applied on read.
 */
public final class BuildingTemplate {
    /** One template cell, stored relative to the copy anchor. */
    public record Entry(BlockPos offset, BlockState state) {
        /**
         * Each entry is stored as a pos field and a state field in NBT.
         */
        static final Codec<Entry> CODEC = RecordCodecBuilder.create(i -> i.group(
            BlockPos.CODEC.fieldOf("pos").forGetter(Entry::offset),
            BlockState.CODEC.fieldOf("state").forGetter(Entry::state)).apply(i, Entry::new));
    }

    /**
     * The bounds are 0 to 4096 entries, which is 16³. A longer stored list fails to decode, and
     * entries then treats the template as empty.
     */
    private static final Codec<List<Entry>> CODEC = Entry.CODEC.listOf(0, 16 * 16 * 16);

    /**
     * Pairs a decoded list with the exact CustomData instance it came from, so the identity check
     * in entries can detect any later change to the component.
     */
    private record Cached(CustomData data, List<Entry> entries) {}
    // Reused only while the stack still holds the same custom-data instance.
    private static final Map<ItemStack, Cached> CACHE = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Only the first access after a component change pays for decoding and transforming. Later
     * calls with the same component instance return the cached unmodifiable list.
     */
    public static List<Entry> entries(ItemStack wand) {
        CustomData component = wand.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        Cached cached = CACHE.get(wand);
        if (cached != null && cached.data() == component) return cached.entries();
        // Filters cell by cell, so a bad offset or an unsupported state drops that cell but keeps
        // the rest of the template.
        List<Entry> entries = component.copyTag().read("BuildingTemplate", CODEC).orElse(List.of()).stream()
            .filter(e -> Math.abs(e.offset().getX()) < 16 && Math.abs(e.offset().getY()) < 16
                && Math.abs(e.offset().getZ()) < 16 && supported(e.state()))
            .toList();
        CompoundTag tag = component.copyTag();
        // floorMod keeps the turn count in 0 to 3 even for negative values: -1 becomes 3 and 5
        // becomes 1. That count indexes Rotation.values(), which runs NONE, CLOCKWISE_90,
        // CLOCKWISE_180, COUNTERCLOCKWISE_90.
        int turns = Math.floorMod(tag.getIntOr("TemplateRotation", 0), 4);
        boolean mirrored = tag.getBooleanOr("TemplateMirror", false);
        Rotation rotation = Rotation.values()[turns];
        ArrayList<Entry> transformed = new ArrayList<>();
        // Starting at 0 means a template that is already non-negative is never shifted.
        int minX = 0;
        int minZ = 0;
        for (Entry e : entries) {
            // The mirror negates X before rotating. The state below goes through the same order:
            // mirror first, then rotate.
            int x = mirrored ? -e.offset().getX() : e.offset().getX();
            int z = e.offset().getZ();
            // Each turn maps (x, z) to (-z, x), a clockwise quarter turn seen from above. For
            // example, (2, 0) becomes (0, 2) and then (-2, 0).
            for (int n = 0; n < turns; n++) { int next = -z; z = x; x = next; }
            minX = Math.min(minX, x);
            minZ = Math.min(minZ, z);
            BlockState state = e.state();
            if (mirrored) state = state.mirror(Mirror.FRONT_BACK);
            state = state.rotate(rotation);
            transformed.add(new Entry(new BlockPos(x, e.offset().getY(), z), state));
        }
        // Shifts X and Z so the smallest offset is 0. After a turn, X running from -3 to 0 becomes
        // 0 to 3. Y is never shifted.
        int dx = -minX;
        int dz = -minZ;
        entries = transformed.stream().map(e -> new Entry(e.offset().offset(dx, 0, dz), e.state())).toList();
        CACHE.put(wand, new Cached(component, entries));
        return entries;
    }

    /**
     * capture uses the same test, so cells skipped at capture are also dropped again on every
     * read.
     */
    public static boolean supported(BlockState state) {
        // No fluids, multiblock halves, block entities, double slabs, or integer-valued properties;
        // the block must be its own item's block.
        return !state.isAir() && state.getFluidState().isEmpty() && !state.hasBlockEntity()
            && !state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)
            && !state.hasProperty(BlockStateProperties.BED_PART)
            && (!state.hasProperty(BlockStateProperties.SLAB_TYPE)
                || state.getValue(BlockStateProperties.SLAB_TYPE) != SlabType.DOUBLE)
            && state.getBlock().asItem() instanceof BlockItem item
            && (item.getBlock() == state.getBlock()
                && state.getProperties().stream().noneMatch(p -> p instanceof IntegerProperty));
    }

    /** How many template cells at {@code anchor} already equal the stored state. */
    public static String progress(Level world, BlockPos anchor, ItemStack wand) {
        // Cells in unloaded chunks count as unfinished, and a cell matches only if its full state,
        // including every property, is equal.
        int complete = 0;
        List<Entry> list = entries(wand);
        for (Entry e : list) {
            BlockPos p = anchor.offset(e.offset());
            if (world.hasChunkAt(p) && world.getBlockState(p).equals(e.state())) complete++;
        }
        return "Template: " + complete + " / " + list.size()
            + " blocks match. Repeat at the same anchor to continue; stop clicking to pause.";
    }

    /** Per-material counts; beyond six materials the rest are summarized in one line. */
    public static List<Component> materials(ItemStack wand) {
        // Insertion order is kept, so the six lines shown are the first six distinct materials in
        // entry order. With 8 materials, six lines are listed and the last line reads "… and 2
        // more materials".
        LinkedHashMap<Item, Integer> counts = new LinkedHashMap<>();
        for (Entry e : entries(wand)) counts.merge(e.state().getBlock().asItem(), 1, Integer::sum);
        ArrayList<Component> lines = new ArrayList<>();
        counts.entrySet().stream().limit(6).forEach(e -> lines.add(Component.literal(
            new ItemStack(e.getKey()).getHoverName().getString() + ": " + e.getValue())));
        if (counts.size() > 6) lines.add(Component.literal("\u2026 and " + (counts.size() - 6) + " more materials"));
        return lines;
    }

    static void capture(Level level, Player player, ItemStack wand, BlockPos corner) {
        // Only the server writes the wand's data.
        if (level.isClientSide()) return;
        // Sneaking clears the pending corner and dimension but keeps BuildingTemplate.
        if (player.isShiftKeyDown()) {
            CustomData.update(DataComponents.CUSTOM_DATA, wand, t -> { t.remove("TemplateCorner"); t.remove("TemplateDimension"); });
            player.sendOverlayMessage(Component.literal("Copy selection cleared; existing template retained."));
            return;
        }
        CompoundTag data = wand.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        BlockPos first = data.read("TemplateCorner", BlockPos.CODEC).orElse(null);
        if (first == null) {
            CustomData.update(DataComponents.CUSTOM_DATA, wand, t -> {
                t.store("TemplateCorner", BlockPos.CODEC, corner);
                t.putString("TemplateDimension", level.dimension().identifier().toString());
            });
            player.sendOverlayMessage(Component.literal("First corner set. Right-click the opposite corner (maximum 16\u00d716\u00d716)."));
            return;
        }
        // A second corner in another dimension discards the first one and asks for it again.
        if (!data.getStringOr("TemplateDimension", "").equals(level.dimension().identifier().toString())) {
            CustomData.update(DataComponents.CUSTOM_DATA, wand, t -> t.remove("TemplateCorner"));
            player.sendOverlayMessage(Component.literal("Dimension changed; select the first corner again."));
            return;
        }
        // Rejects a span of 16 or more, so corners at X 0 and 15 give 16 blocks, while 0 and 16
        // are refused. Offsets then stay within the ±15 range that entries accepts.
        if (Math.abs(first.getX() - corner.getX()) >= 16 || Math.abs(first.getY() - corner.getY()) >= 16
            || Math.abs(first.getZ() - corner.getZ()) >= 16) {
            player.sendOverlayMessage(Component.literal("Selection is too large. Maximum 16 blocks per side."));
            return;
        }
        BlockPos minimum = new BlockPos(Math.min(first.getX(), corner.getX()),
            Math.min(first.getY(), corner.getY()), Math.min(first.getZ(), corner.getZ()));
        BlockPos maximum = new BlockPos(Math.max(first.getX(), corner.getX()),
            Math.max(first.getY(), corner.getY()), Math.max(first.getZ(), corner.getZ()));
        ArrayList<Entry> entries = new ArrayList<>();
        int skipped = 0;
        for (BlockPos pos : BlockPos.betweenClosed(minimum, maximum)) {
            // The first unloaded, protected or out-of-border cell aborts the capture before
            // anything is written, so the previous template stays intact.
            if (!level.hasChunkAt(pos) || !level.mayInteract(player, pos)
                || !level.getWorldBorder().isWithinBounds(pos)) {
                player.sendOverlayMessage(Component.literal("All selected blocks must be loaded and accessible."));
                return;
            }
            BlockState state = level.getBlockState(pos);
            // Air is left out silently. Any other unsupported block only adds to the skipped
            // count.
            if (supported(state)) entries.add(new Entry(pos.subtract(minimum), state));
            else if (!state.isAir()) skipped++;
        }
        // A single update writes the new template and clears both selection keys together.
        CustomData.update(DataComponents.CUSTOM_DATA, wand, t -> {
            t.store("BuildingTemplate", CODEC, entries);
            t.remove("TemplateCorner");
            t.remove("TemplateDimension");
        });
        player.getInventory().setChanged();
        player.sendOverlayMessage(Component.literal("Copied " + entries.size() + " blocks \u00b7 skipped " + skipped + " unsupported blocks. Select Paste building mode."));
    }
}
