/*
 * Implements a handheld building tool that works out a list of block placements for its selected
 * mode and places them from the player's inventory and MiningBagItem contents. Both use paths cast
 * their own ray with target(), then call build(). build() asks plan() for a Plan and, on the
 * server only, places each Placement while drawing from the nearest matching supply. plan() turns
 * the mode into candidate positions, or into a walk over a connected surface for COPY and
 * EXCHANGE, then keeps only the positions that a remaining supply can fill. Every setting lives in
 * the stack's custom data tag, where changeSetting() writes it and the mode, size and material
 * readers clamp or wrap it when they read it back. register() wires the two serverbound payloads
 * that open the settings menu and scroll the mode or range.
 */
package dev.ixravo.item;

import dev.ixravo.IxraVo;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.IntStream;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.GameMasterBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Constructor arguments fix this wand's tier: its range limit, shape bounds, stair width, reach,
 * and which modes and exchange targets it allows.
 */
public final class BuildingWandItem extends Item {
    /**
     * Keybind shown in the tooltip for opening the wand settings.
     */
    public static final String CONTROLS_KEY = "key.experience_works.building_wand";
    /**
     * One more than the highest setting index, 12, that changeSetting and showsSetting handle.
     */
    public static final int SETTINGS = 13;

    /**
     * The ordinal is saved under "BuildMode", so reordering these constants changes which mode an
     * existing stack reads back.
     */
    private enum Mode {
        PATH("path"), COLUMN("column"), STAIRS("stairs"), WALL("wall"),
        COPY("copy"), TO_ME("to_me"), STAIRS_DOWN("stairs_down"), ROW("row"),
        FILL_HOLE("fill_hole"), FLOOR("floor"), CUBOID("cuboid"), SPHERE("sphere"),
        EXCHANGE("exchange"), CAPTURE("capture"), PASTE("paste");

        /**
         * Order in which the mode setting steps through the modes, independent of declaration
         * order; availableModes filters this list per tier.
         */
        private static final List<Mode> CYCLE_ORDER = List.of(COPY, EXCHANGE, FLOOR, WALL, ROW,
                FILL_HOLE, PATH, STAIRS, STAIRS_DOWN, TO_ME, COLUMN, CUBOID, SPHERE, CAPTURE, PASTE);

        private final String translationKey;

        /**
         * Each translation key is the shared prefix followed by the lower-case name, for example
         * "item.experience_works.building_wand.mode.fill_hole".
         */
        Mode(String name) {
            this.translationKey = "item.experience_works.building_wand.mode." + name;
        }

        /**
         * Hollow modes size themselves from shape dimensions instead of the range, and every
         * candidate they produce is wanted.
         */
        boolean isHollow() {
            return this == CUBOID || this == SPHERE;
        }
    }

    /**
     * Ordinal is saved under "MaterialMode". TARGET uses the clicked block's item, INVENTORY uses
     * anything in BUILDING_MATERIALS, and SPECIFIED uses the stored BuildMaterial.
     */
    private enum MaterialMode { TARGET, INVENTORY, SPECIFIED }

    /**
     * Dimensions that settings 6 to 8 edit, depending on the mode; shapeOption picks which one
     * applies.
     */
    private enum ShapeOption {
        WALL_WIDTH("WallWidth", "wall_width"),
        WALL_HEIGHT("WallHeight", "wall_height"),
        FLOOR_WIDTH("FloorWidth", "floor_width"),
        FLOOR_LENGTH("FloorLength", "floor_length"),
        CUBOID_WIDTH("CuboidWidth", "cuboid_width"),
        CUBOID_HEIGHT("CuboidHeight", "cuboid_height"),
        CUBOID_LENGTH("CuboidLength", "cuboid_length"),
        SPHERE_RADIUS("SphereRadius", "sphere_radius");

        /**
         * Key under which the dimension is stored in the custom data tag.
         */
        private final String key;
        /**
         * Suffix of the translation key used for the setting label.
         */
        private final String label;

        ShapeOption(String key, String label) {
            this.key = key;
            this.label = label;
        }
    }

    /**
     * Setting index for the fill or replace toggle.
     */
    private static final int PLACEMENT_SETTING = 9;
    private static final int EXCHANGE_MATCH_SETTING = 10;
    /**
     * Tag key for exchange matching, separate from "Fuzzy" so that exchange and copy keep their
     * own choices.
     */
    private static final String FUZZY_EXCHANGE = "FuzzyExchange";
    /**
     * Upper bound on how many positions walkFace collects before it stops expanding.
     */
    private static final int MAX_FACE_SCAN = 1024;
    /**
     * Largest sphere radius, and also the wrap bound when the radius setting cycles.
     */
    private static final int MAX_SPHERE_RADIUS = 8;
    /**
     * A hole whose replaceable plane reaches more than this many blocks from the start on X or Z
     * is rejected.
     */
    private static final int MAX_HOLE_RADIUS = 16;
    /**
     * A column deeper than this many replaceable blocks makes fillHole give up.
     */
    private static final int MAX_HOLE_DEPTH = 32;
    /**
     * Items accepted as supplies in INVENTORY material mode.
     */
    private static final TagKey<Item> BUILDING_MATERIALS =
            TagKey.create(Registries.ITEM, IxraVo.id("wand_building_materials"));
    private static final TagKey<Block> WAND_SOIL =
            TagKey.create(Registries.BLOCK, IxraVo.id("wand_soil"));
    /**
     * Two blocks match fuzzily when both belong to any one of these tags.
     */
    private static final List<TagKey<Block>> FUZZY_FAMILIES =
            List.of(WAND_SOIL, BlockTags.PLANKS, BlockTags.LOGS, BlockTags.SAND);

    /**
     * Maximum range, the square of the size argument; a size of 5 allows up to 25 blocks per use.
     */
    private final int limit;
    /**
     * Upper bound for wall, floor and cuboid dimensions.
     */
    private final int wallSize;
    /**
     * Upper bound for the stair width setting.
     */
    private final int stairWidth;
    /**
     * Length of the targeting ray, also used as the distance limit for template pastes.
     */
    private final int reach;
    /**
     * When true, every mode in CYCLE_ORDER is available, including the shape, capture and paste
     * modes.
     */
    private final boolean hollowShapes;
    /**
     * Sets the blocks that exchange may replace, the tool whose drops exchanged blocks yield, and
     * part of the mode list.
     */
    private final ExchangeTier exchangeTier;

    public BuildingWandItem(Properties properties, int size, int stairWidth, int reach,
            boolean hollowShapes, ExchangeTier exchangeTier) {
        super(properties);
        this.limit = size * size;
        this.wallSize = size;
        this.stairWidth = stairWidth;
        this.reach = reach;
        this.hollowShapes = hollowShapes;
        this.exchangeTier = exchangeTier;
    }

    /**
     * Air use casts the wand's own reach-long ray, so the wand also works when the player is not
     * looking at a block within the normal interaction range.
     */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        BlockHitResult hit = target(player, stack);
        return hit == null ? InteractionResult.PASS : build(level, player, hand, stack, hit);
    }

    /**
     * The context's clicked block is ignored and the ray is cast again, so both paths treat plants
     * the same way and use the wand's reach.
     */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        if (player == null) return InteractionResult.PASS;
        Level level = context.getLevel();
        ItemStack stack = context.getItemInHand();
        BlockHitResult hit = target(player, stack);
        return hit == null ? InteractionResult.PASS : build(level, player, context.getHand(), stack, hit);
    }

    /**
     * Casts from the eye along the view direction for reach blocks, against block outlines and
     * ignoring fluids; it returns null on a miss.
     */
    public BlockHitResult target(Player player, ItemStack stack) {
        Vec3 start = player.getEyePosition();
        Vec3 end = start.add(Vec3.directionFromRotation(player.getXRot(), player.getYRot()).scale(reach));
        BlockHitResult hit = player.level().clip(new ClipContext(start, end, ClipContext.Block.OUTLINE,
                ClipContext.Fluid.NONE, player) {
            // The ray passes through plants and other replaceable blocks.
            @Override
            public VoxelShape getBlockShape(BlockState state, BlockGetter level, BlockPos pos) {
                // Because && binds tighter than ||, the leaves exclusion only qualifies the flower
                // test, so replaceable, crop and sapling blocks are always see-through for this
                // ray.
                return state.is(BlockTags.REPLACEABLE) || state.is(BlockTags.CROPS)
                        || state.is(BlockTags.SAPLINGS) || state.is(BlockTags.FLOWERS) && !state.is(BlockTags.LEAVES)
                        ? Shapes.empty() : super.getBlockShape(state, level, pos);
            }
        });
        // Callers treat null as nothing targeted and return PASS.
        return hit.getType() == HitResult.Type.BLOCK ? hit : null;
    }

    /**
     * Runs on both sides: the client only uses the plan to choose between PASS and SUCCESS, while
     * the server also places the blocks.
     */
    private InteractionResult build(Level level, Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        // Capture hands the clicked block to BuildingTemplate as a corner and skips planning
        // entirely.
        if (hollowShapes && mode(stack) == Mode.CAPTURE) {
            BuildingTemplate.capture(level, player, stack, hit.getBlockPos());
            return InteractionResult.SUCCESS;
        }
        // An empty plan means nothing will change, so the use passes to other handlers.
        Plan plan = plan(level, player, hand, stack, hit);
        if (plan.placements().isEmpty()) {
            // Only the server reports paste progress, with a hint about why nothing could be
            // placed.
            if (mode(stack) == Mode.PASTE && !level.isClientSide()) {
                player.sendOverlayMessage(Component.literal(BuildingTemplate.progress(level,
                        hit.getBlockPos().relative(hit.getDirection()), stack)
                        + " Check materials, fill/replace and access."));
            }
            return InteractionResult.PASS;
        }
        if (!level.isClientSide()) {
            boolean exchanging = mode(stack) == Mode.EXCHANGE;
            boolean fuzzyExchange = exchanging && data(stack).getBooleanOr(FUZZY_EXCHANGE, false);
            boolean replacing = replacesBlocks(stack);
            // The clicked block is read again so that each exchange target is compared with it at
            // placement time, after earlier placements in this loop have already changed the
            // world.
            BlockState selected = level.getBlockState(hit.getBlockPos());
            // Exchanged blocks drop as if they were mined with the tier's pickaxe.
            ItemStack dropTool = exchanging ? new ItemStack(exchangeTier.dropTool) : ItemStack.EMPTY;
            for (Placement placement : plan.placements()) {
                // Each placement looks up the nearest supply of its own item again. For inventory
                // stacks this is the live stack that placing will shrink.
                Supply selectedSupply = supplies(player, hand, placement.item()).stream().findFirst().orElse(null);
                ItemStack selectedStack = selectedSupply == null ? ItemStack.EMPTY : selectedSupply.stack();
                // Creative players with no matching stack place from a throwaway stack.
                if (selectedStack.isEmpty() && player.hasInfiniteMaterials()) {
                    selectedStack = new ItemStack(placement.item());
                }
                // Running out of one planned item ends the whole loop, not only that placement.
                if (selectedStack.isEmpty()) break;
                BlockPos target = placement.pos();
                // Positions the player may no longer modify are skipped, and the loop moves on to
                // the next one.
                if (!canModify(level, player, hit.getDirection(), selectedStack, target)) continue;
                BlockState oldTarget = level.getBlockState(target);
                // Exchange skips targets that no longer match the clicked block, cannot be
                // exchanged, or already hold the block being placed.
                if (exchanging && (!matchesBlock(selected, oldTarget, fuzzyExchange)
                        || !canExchange(level, target, oldTarget) || oldTarget.is(placement.item().getBlock())))
                    continue;
                BlockPlaceContext context = placementContext(level, player, hand, hit, selectedStack, target, replacing);
                // Exchange and replacement placements also need the old state to differ from the
                // planned one and need the block break event to allow breaking it; place must then
                // report that it consumed the action.
                if (canPlaceAt(context, target) && (!(exchanging || context instanceof ReplacementContext)
                        || (!oldTarget.equals(placement.state()) && PlayerBlockBreakEvents.BEFORE.invoker()
                        .beforeBlockBreak(level, player, target, oldTarget, null)))
                        && placement.item().place(context).consumesAction()) {
                    // For template pastes, the placed block takes whatever state the context
                    // chose, so it is overwritten with the exact saved state when the block type
                    // matches.
                    if (mode(stack) == Mode.PASTE && hollowShapes && level.getBlockState(target)
                            .is(placement.state().getBlock())) {
                        level.setBlockAndUpdate(target, placement.state());
                    }
                    // Drops are only produced when the old block was really replaced and the
                    // player is not using infinite materials.
                    if (exchanging && !player.hasInfiniteMaterials()
                            && !level.getBlockState(target).is(oldTarget.getBlock()))
                        Block.dropResources(oldTarget, level, target, null, player, dropTool);
                    // Bag supplies place from a copied content stack, so the bag's container
                    // component is rewritten from the shared contents list to keep the consumed
                    // count.
                    if (selectedSupply != null && selectedSupply.bag() != null)
                        selectedSupply.bag().set(DataComponents.CONTAINER,
                                ItemContainerContents.fromItems(selectedSupply.contents()));
                }
            }
            if (mode(stack) == Mode.PASTE) {
                player.sendOverlayMessage(Component.literal(BuildingTemplate.progress(level,
                        hit.getBlockPos().relative(hit.getDirection()), stack)));
            }
            // Marks the inventory changed so that the consumed stacks are synced.
            player.getInventory().setChanged();
        }
        // Returns SUCCESS on both sides once the plan is non-empty, even if the server placed
        // nothing.
        return InteractionResult.SUCCESS;
    }

    /**
     * Adds mode-specific hints, the mode name and the controls line to the tooltip.
     */
    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
            Consumer<Component> tooltip, TooltipFlag flag) {
        Mode mode = mode(stack);
        if (mode == Mode.CAPTURE) tooltip.accept(Component.literal(
                "Select two corners, up to 16\u00d716\u00d716. Sneak-use clears the first corner."));
        if (mode == Mode.PASTE) {
            tooltip.accept(Component.literal("Stored template: " + BuildingTemplate.entries(stack).size()
                    + " blocks. Uses exact materials."));
            BuildingTemplate.materials(stack).forEach(tooltip);
        }
        tooltip.accept(Component.translatable(mode.translationKey));
        // Hollow modes are sized by shape settings, so their controls line shows reach but not the
        // range limit.
        tooltip.accept(mode.isHollow()
                ? Component.translatable("item.experience_works.building_wand.shape_controls",
                        reach, Component.keybind(CONTROLS_KEY))
                : Component.translatable("item.experience_works.building_wand.controls",
                        limit, reach, Component.keybind(CONTROLS_KEY)));
    }

    /**
     * The hollowShapes check comes first, so such a wand gets all 15 modes whatever its tier.
     * Otherwise IRON gets 3 modes, DIAMOND gets 7 in cycle order starting with FLOOR, and other
     * tiers get 11 modes, with cuboid, sphere, capture and paste left out.
     */
    private List<Mode> availableModes() {
        if (hollowShapes) return Mode.CYCLE_ORDER;
        if (exchangeTier == ExchangeTier.IRON) return List.of(Mode.PATH, Mode.STAIRS, Mode.STAIRS_DOWN);
        if (exchangeTier == ExchangeTier.DIAMOND)
            return Mode.CYCLE_ORDER.stream().filter(mode -> List.of(Mode.PATH, Mode.STAIRS, Mode.STAIRS_DOWN,
                    Mode.COLUMN, Mode.ROW, Mode.WALL, Mode.FLOOR).contains(mode)).toList();
        return Mode.CYCLE_ORDER.stream().filter(mode -> !mode.isHollow() && mode != Mode.CAPTURE && mode != Mode.PASTE).toList();
    }

    /**
     * Reads the saved ordinal and wraps it into range with floorMod, so a stored 17 with 15 modes
     * reads as STAIRS and a stored -1 reads as PASTE. A mode the wand does not offer falls back to
     * PATH or COPY, both of which are always in its list.
     */
    private Mode mode(ItemStack stack) {
        List<Mode> modes = availableModes();
        Mode fallback = exchangeTier == ExchangeTier.IRON || exchangeTier == ExchangeTier.DIAMOND
                ? Mode.PATH : Mode.COPY;
        Mode saved = Mode.values()[Math.floorMod(data(stack).getIntOr("BuildMode",
                fallback.ordinal()), Mode.values().length)];
        return modes.contains(saved) ? saved : fallback;
    }

    /**
     * current always comes from mode(), so indexOf finds it; stepping wraps, for example from
     * STAIRS_DOWN forward to PATH on an IRON wand.
     */
    private Mode nextMode(Mode current, int direction) {
        List<Mode> modes = availableModes();
        return modes.get(Math.floorMod(modes.indexOf(current) + direction, modes.size()));
    }

    /**
     * A missing value defaults to the full limit, and a stored value outside 1 to limit is clamped
     * when it is read.
     */
    public int size(ItemStack stack) {
        return Math.clamp(data(stack).getIntOr("BuildRange", limit), 1, limit);
    }

    public int maxSize() {
        return limit;
    }

    /**
     * Writes the size unclamped; size() clamps it on read.
     */
    void setSize(ItemStack stack, int size) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putInt("BuildRange", size));
    }

    /**
     * EXCHANGE always replaces and FILL_HOLE never does; every other mode follows the
     * ReplaceBlocks flag, which defaults to fill.
     */
    private boolean replacesBlocks(ItemStack stack) {
        Mode mode = mode(stack);
        return mode == Mode.EXCHANGE || mode != Mode.FILL_HOLE
                && data(stack).getBooleanOr("ReplaceBlocks", false);
    }

    /**
     * Returns a copy of the tag, so changes to it are not stored; writes go through
     * CustomData.update.
     */
    private static CompoundTag data(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    /**
     * A missing or unregistered BuildMaterial reads as air, which callers treat as no material.
     */
    private static Item material(ItemStack stack) {
        return data(stack).read("BuildMaterial", Identifier.CODEC)
                .flatMap(BuiltInRegistries.ITEM::getOptional).orElse(Items.AIR);
    }

    /**
     * Stacks without a stored material default to INVENTORY, and stacks with one default to
     * SPECIFIED.
     */
    private MaterialMode materialMode(ItemStack stack) {
        MaterialMode defaultMode = material(stack) == Items.AIR
                ? MaterialMode.INVENTORY : MaterialMode.SPECIFIED;
        MaterialMode selected = MaterialMode.values()[Math.floorMod(
                data(stack).getIntOr("MaterialMode", defaultMode.ordinal()),
                MaterialMode.values().length)];
        // In EXCHANGE mode a saved TARGET reads as INVENTORY, because the clicked block's own item
        // would be skipped for every target already made of that block.
        return mode(stack) == Mode.EXCHANGE && selected == MaterialMode.TARGET
                ? MaterialMode.INVENTORY : selected;
    }

    /**
     * Fuzzy family matching is on unless it has been turned off.
     */
    private static boolean fuzzyMatching(ItemStack stack) {
        return data(stack).getBooleanOr("Fuzzy", true);
    }

    /**
     * Clamped to 1 to the wand's stairWidth, defaulting to a single column.
     */
    private int stairWidth(ItemStack stack) {
        return Math.clamp(data(stack).getIntOr("StairWidth", 1), 1, stairWidth);
    }

    /**
     * Builds the label shown for a setting index in the menu or overlay; index 4 and indices above
     * 12 fall to the exception branch.
     */
    public Component settingLabel(ItemStack stack, int setting) {
        return switch (setting) {
            case 0 -> Component.translatable(mode(stack).translationKey);
            case 1 -> Component.translatable("container.experience_works.building_wand.range",
                    size(stack));
            case 2 -> Component.translatable("container.experience_works.building_wand."
                    + materialMode(stack).name().toLowerCase(Locale.ROOT));
            case 3 -> Component.translatable("container.experience_works.building_wand."
                    + (fuzzyMatching(stack) ? "fuzzy" : "precise"));
            case 5 -> Component.translatable("container.experience_works.building_wand.stair_width",
                    stairWidth(stack));
            case 6, 7, 8 -> {
                ShapeOption option = shapeOption(mode(stack), setting);
                yield Component.translatable("container.experience_works.building_wand." + option.label,
                        shapeDimension(stack, option));
            }
            case PLACEMENT_SETTING -> Component.translatable("container.experience_works.building_wand."
                    + (replacesBlocks(stack) ? "replace" : "fill"));
            case EXCHANGE_MATCH_SETTING -> Component.translatable("container.experience_works.building_wand."
                    + (data(stack).getBooleanOr(FUZZY_EXCHANGE, false) ? "fuzzy" : "precise"));
            // The stored rotation counts quarter turns, so a stored 5 wraps to 1 and shows 90°.
            case 11 -> Component.literal("Rotation: "
                    + Math.floorMod(data(stack).getIntOr("TemplateRotation", 0), 4) * 90 + "\u00b0");
            case 12 -> Component.literal("Mirror: "
                    + (data(stack).getBooleanOr("TemplateMirror", false) ? "On" : "Off"));
            default -> throw new IllegalArgumentException("Invalid wand setting");
        };
    }

    /**
     * Decides which settings the menu offers for the current mode and material mode; changeSetting
     * also refuses hidden settings.
     */
    public boolean showsSetting(ItemStack stack, int setting) {
        // Capture mode offers only the mode selector.
        if (mode(stack) == Mode.CAPTURE) return setting == 0;
        // Paste places the template's own blocks, so the material settings are hidden.
        if (mode(stack) == Mode.PASTE && (setting == 2 || setting == 3 || setting == 4)) return false;
        return switch (setting) {
            case 1 -> !mode(stack).isHollow();
            // Fuzzy matching only affects COPY's surface walk and TARGET material lookup.
            case 3 -> mode(stack) == Mode.COPY || materialMode(stack) == MaterialMode.TARGET;
            case 4 -> materialMode(stack) == MaterialMode.SPECIFIED;
            case 5 -> mode(stack) == Mode.STAIRS || mode(stack) == Mode.STAIRS_DOWN;
            case 6, 7, 8 -> shapeOption(mode(stack), setting) != null;
            case PLACEMENT_SETTING -> mode(stack) != Mode.FILL_HOLE && mode(stack) != Mode.EXCHANGE;
            case EXCHANGE_MATCH_SETTING -> mode(stack) == Mode.EXCHANGE;
            case 11, 12 -> mode(stack) == Mode.PASTE;
            default -> true;
        };
    }

    /**
     * Maps setting 6, 7 or 8 to the dimension it edits in this mode; null means the mode has no
     * such dimension, which hides the setting.
     */
    private static ShapeOption shapeOption(Mode mode, int setting) {
        return switch (mode) {
            case WALL -> setting == 6 ? ShapeOption.WALL_WIDTH : setting == 7 ? ShapeOption.WALL_HEIGHT : null;
            case FLOOR -> setting == 6 ? ShapeOption.FLOOR_WIDTH : setting == 7 ? ShapeOption.FLOOR_LENGTH : null;
            case CUBOID -> switch (setting) {
                case 6 -> ShapeOption.CUBOID_WIDTH;
                case 7 -> ShapeOption.CUBOID_HEIGHT;
                case 8 -> ShapeOption.CUBOID_LENGTH;
                default -> null;
            };
            case SPHERE -> setting == 6 ? ShapeOption.SPHERE_RADIUS : null;
            default -> null;
        };
    }

    /**
     * Sphere radius is bounded by MAX_SPHERE_RADIUS and every other dimension by wallSize.
     */
    private int shapeDimension(ItemStack stack, ShapeOption option) {
        int fallback = option == ShapeOption.SPHERE_RADIUS ? MAX_SPHERE_RADIUS : wallSize;
        int defaultDimension = switch (option) {
            // Defaults are clamped like stored values, so on a wand with wallSize 3 the cuboid
            // default of 5 reads as 3.
            case CUBOID_WIDTH, CUBOID_HEIGHT, CUBOID_LENGTH -> 5;
            case SPHERE_RADIUS -> 3;
            default -> fallback;
        };
        return Math.clamp(data(stack).getIntOr(option.key, defaultDimension), 1, fallback);
    }

    /**
     * Returns a one-item stack of the stored material, or an empty stack when none is stored.
     */
    static ItemStack materialSample(ItemStack stack) {
        Item item = material(stack);
        return item == Items.AIR ? ItemStack.EMPTY : new ItemStack(item);
    }

    /**
     * Changes one setting by direction, normally +1 or -1, after checking that the setting is
     * visible.
     */
    void changeSetting(Player player, InteractionHand hand, ItemStack stack, int setting, int direction) {
        if (!showsSetting(stack, setting)) return;
        // Material selection steps through the distinct block items in the player's supplies,
        // ordered by slot distance from the wand.
        if (setting == 4) {
            Set<Item> items = new LinkedHashSet<>();
            for (Supply supply : supplies(player, hand, null))
                if (supply.stack().getItem() instanceof BlockItem) items.add(supply.stack().getItem());
            if (!items.isEmpty()) {
                List<Item> selectable = List.copyOf(items);
                int index = selectable.indexOf(material(stack));
                // An unknown current material steps to the first item going forward and to the
                // last going back; with [stone, dirt, oak], index -1 gives stone for +1 and
                // floorMod(-1, 3) = 2, oak, for -1.
                selectMaterial(stack, selectable.get(Math.floorMod(index < 0 && direction < 0 ? -1 : index + direction,
                        selectable.size())));
            }
            return;
        }
        // Inside this update the reads such as mode(stack) still see the old tag, because the new
        // tag is only stored once the lambda returns.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            switch (setting) {
                case 0 -> {
                    tag.putInt("BuildMode", nextMode(mode(stack), direction).ordinal());
                    tag.putBoolean("NewModes", true);
                }
                // Range stops at its ends instead of wrapping, so +1 at the limit leaves it
                // unchanged.
                case 1 -> tag.putInt("BuildRange", Math.clamp(size(stack) + direction, 1, limit));
                case 2 -> {
                    MaterialMode current = materialMode(stack);
                    // Exchange toggles between INVENTORY and SPECIFIED whatever the direction,
                    // since it never uses TARGET; other modes cycle through all three.
                    tag.putInt("MaterialMode", mode(stack) == Mode.EXCHANGE
                            ? (current == MaterialMode.INVENTORY ? MaterialMode.SPECIFIED : MaterialMode.INVENTORY).ordinal()
                            : Math.floorMod(current.ordinal() + direction, MaterialMode.values().length));
                }
                case 3 -> tag.putBoolean("Fuzzy", !tag.getBooleanOr("Fuzzy", true));
                // Wraps within 1 to stairWidth; with a maximum of 3, stepping forward from 3 gives
                // 1 + floorMod(3, 3) = 1.
                case 5 -> tag.putInt("StairWidth", 1 + Math.floorMod(
                        stairWidth(stack) - 1 + direction, stairWidth));
                case 6, 7, 8 -> {
                    ShapeOption option = shapeOption(mode(stack), setting);
                    int bound = option == ShapeOption.SPHERE_RADIUS ? MAX_SPHERE_RADIUS : wallSize;
                    // Dimensions wrap the same way, bounded by 8 for the radius and by wallSize
                    // otherwise.
                    tag.putInt(option.key, 1 + Math.floorMod(
                            shapeDimension(stack, option) - 1 + direction, bound));
                }
                case PLACEMENT_SETTING -> tag.putBoolean("ReplaceBlocks",
                        !tag.getBooleanOr("ReplaceBlocks", false));
                case EXCHANGE_MATCH_SETTING -> tag.putBoolean(FUZZY_EXCHANGE,
                        !tag.getBooleanOr(FUZZY_EXCHANGE, false));
                // Rotation cycles through four quarter turns.
                case 11 -> tag.putInt("TemplateRotation", Math.floorMod(
                        tag.getIntOr("TemplateRotation", 0) + direction, 4));
                case 12 -> tag.putBoolean("TemplateMirror", !tag.getBooleanOr("TemplateMirror", false));
                default -> throw new IllegalArgumentException("Invalid wand setting");
            }
        });
    }

    /**
     * Picking a material also switches the material mode to SPECIFIED so that the choice takes
     * effect.
     */
    static void selectMaterial(ItemStack stack, Item item) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.store("BuildMaterial", Identifier.CODEC, BuiltInRegistries.ITEM.getKey(item));
            tag.putInt("MaterialMode", MaterialMode.SPECIFIED.ordinal());
        });
    }

    /**
     * Registers both serverbound payloads and their server handlers; it must run before a client
     * sends them.
     */
    public static void register() {
        PayloadTypeRegistry.serverboundPlay().register(OpenSettings.TYPE,
                StreamCodec.unit(OpenSettings.INSTANCE));
        PayloadTypeRegistry.serverboundPlay().register(Scroll.TYPE, Scroll.CODEC);
        // The menu opens only while the wand is held, no other container is open and the player is
        // not spectating.
        ServerPlayNetworking.registerGlobalReceiver(OpenSettings.TYPE,
                (message, context) -> {
                    ServerPlayer player = context.player();
                    InteractionHand hand = heldHand(player);
                    if (hand != null && player.containerMenu == player.inventoryMenu
                            && !player.isSpectator()) BuildingWandMenu.open(player, hand);
                });
        // Scrolling changes the range when the message says so and the mode otherwise, then shows
        // the new value in the overlay.
        ServerPlayNetworking.registerGlobalReceiver(Scroll.TYPE, (message, context) -> {
            ServerPlayer player = context.player();
            if (player.containerMenu != player.inventoryMenu || player.isSpectator()) return;
            InteractionHand hand = heldHand(player);
            if (hand == null) return;
            ItemStack stack = player.getItemInHand(hand);
            if (stack.getItem() instanceof BuildingWandItem wand) {
                int setting = message.range ? 1 : 0;
                if (!wand.showsSetting(stack, setting)) return;
                wand.changeSetting(player, hand, stack, setting, message.forward ? 1 : -1);
                player.sendOverlayMessage(wand.settingLabel(stack, setting));
                // Sends the changed wand stack back to the client.
                player.inventoryMenu.broadcastChanges();
            }
        });
    }

    /**
     * The main hand wins when both hands hold a wand; null means neither hand does.
     */
    public static InteractionHand heldHand(Player player) {
        if (player.getMainHandItem().getItem() instanceof BuildingWandItem) return InteractionHand.MAIN_HAND;
        if (player.getOffhandItem().getItem() instanceof BuildingWandItem) return InteractionHand.OFF_HAND;
        return null;
    }

    /**
     * Payload with no fields that asks the server to open the wand settings; it is encoded with a
     * unit codec.
     */
    public record OpenSettings() implements CustomPacketPayload {
        public static final OpenSettings INSTANCE = new OpenSettings();
        public static final Type<OpenSettings> TYPE = new Type<>(
                IxraVo.id("wand_open_settings"));

        @Override
        public Type<OpenSettings> type() {
            return TYPE;
        }
    }

    /**
     * Scroll payload: range selects the range setting rather than the mode, and forward selects +1
     * rather than -1.
     */
    public record Scroll(boolean range, boolean forward) implements CustomPacketPayload {
        public static final Type<Scroll> TYPE = new Type<>(IxraVo.id("wand_scroll"));
        private static final StreamCodec<RegistryFriendlyByteBuf, Scroll> CODEC = StreamCodec.composite(
                ByteBufCodecs.BOOL, Scroll::range, ByteBufCodecs.BOOL, Scroll::forward, Scroll::new);

        @Override
        public Type<Scroll> type() {
            return TYPE;
        }
    }

    /**
     * Produces the placements for one use without changing the world; build() places them on the
     * server.
     */
    public Plan plan(Level level, Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        if (!player.getAbilities().mayBuild) return new Plan(List.of());
        Mode mode = mode(stack);
        if (mode == Mode.CAPTURE) return new Plan(List.of());
        if (mode == Mode.PASTE) return templatePlan(level, player, hand, stack, hit);
        BlockPos origin = hit.getBlockPos();
        Direction face = hit.getDirection();
        BlockState selected = level.getBlockState(origin);
        boolean exchanging = mode == Mode.EXCHANGE;
        // Exchange needs the clicked block itself to be exchangeable.
        if (exchanging && !canExchange(level, origin, selected)) return new Plan(List.of());
        MaterialMode materialMode = materialMode(stack);
        Item selectedItem = selected.getBlock().asItem();
        Item targetItem = materialMode == MaterialMode.SPECIFIED ? material(stack) : selectedItem;
        // Family fallback for supplies only applies in TARGET material mode.
        boolean fuzzyTarget = materialMode == MaterialMode.TARGET && fuzzyMatching(stack);
        boolean fuzzyExchange = exchanging && data(stack).getBooleanOr(FUZZY_EXCHANGE, false);
        // The surface walk uses the exchange flag when exchanging and the general Fuzzy flag
        // otherwise.
        boolean fuzzyMatching = exchanging ? fuzzyExchange : fuzzyMatching(stack);
        // Only block items qualify. The sort is stable, so exact matches of targetItem come before
        // family substitutes while slot-distance order is kept inside each group.
        List<Supply> supplies = supplies(player, hand, null).stream()
                .filter(supply -> supply.stack().getItem() instanceof BlockItem blockItem
                        && (materialMode == MaterialMode.INVENTORY
                        ? supply.stack().is(BUILDING_MATERIALS)
                        : supply.stack().is(targetItem) || fuzzyTarget
                        && matchesFamily(selected, blockItem.getBlock().defaultBlockState())))
                .sorted(Comparator.comparing(supply -> fuzzyTarget && !supply.stack().is(targetItem))).toList();
        // Creative players without a matching stack get one virtual supply, except in INVENTORY
        // mode, which has no single target item.
        if (supplies.isEmpty() && player.hasInfiniteMaterials() && materialMode != MaterialMode.INVENTORY
                && targetItem instanceof BlockItem)
            supplies = List.of(new Supply(new ItemStack(targetItem), null, List.of()));
        if (supplies.isEmpty()) return new Plan(List.of());
        List<BlockPos> candidates = new ArrayList<>();
        BlockPos facePos = origin.relative(face);
        Direction horizontal = player.getDirection();
        Direction horizontalFace = face.getAxis().isHorizontal() ? face : horizontal;
        // True when the clicked block is the one the player is standing on, found by probing just
        // below the feet.
        boolean onBlock = origin.equals(BlockPos.containing(player.getX(), player.getY() - 0.01, player.getZ()));
        int count = size(stack);
        switch (mode) {
        case PATH -> {
            // On a top or bottom face the path starts beside the clicked block at its own height;
            // on a side face it starts at the face. Either way it runs count blocks in
            // horizontalFace.
            BlockPos start = face.getAxis().isVertical() ? origin.relative(horizontalFace) : facePos;
            for (int i = 0; i < count; i++) candidates.add(start.relative(horizontalFace, i));
        }
        // On a top or bottom face the column is the single block at the face, because fittedLine
        // stops when the line axis equals the face axis.
        case COLUMN -> candidates = fittedLine(level, origin, face, Direction.UP, count);
        case STAIRS, STAIRS_DOWN -> {
            // Stairs run away from a side face, in the player's facing when clicking the block
            // underfoot, and otherwise toward the edge of the face that was hit nearest.
            Direction along = face.getAxis().isHorizontal() ? face
                    : onBlock ? horizontal : nearestHorizontalEdge(hit);
            Direction side = along.getClockWise();
            int drop = mode == Mode.STAIRS ? 1 : -1;
            int width = stairWidth(stack);
            // Descending from the top of another block starts one block higher, so the first step
            // lands level with the clicked block instead of below it.
            BlockPos start = mode == Mode.STAIRS_DOWN && face == Direction.UP && !onBlock
                    ? origin.above() : origin;
            for (int step = 1; step <= count; step++) {
                // Step n moves n blocks along and n up for STAIRS or n down for STAIRS_DOWN; with
                // STAIRS, step 2 is two forward and two up from start.
                BlockPos center = start.relative(along, step).above(step * drop);
                // Widens each step sideways around the center line; a width of 3 covers offsets 0,
                // 1 and -1.
                for (int offset = 0; offset < width; offset++)
                    candidates.add(center.relative(side, centeredOffset(offset)));
            }
        }
        case WALL, FLOOR -> {
            boolean floor = mode == Mode.FLOOR;
            Direction sideways = horizontalFace.getClockWise();
            Direction upward = floor ? horizontalFace : Direction.UP;
            // A wall grows upward from the clicked face. A floor grows away in horizontalFace,
            // starting one block over at the same height unless the top face was clicked, in which
            // case it starts just above.
            BlockPos start = floor && face != Direction.UP ? origin.relative(horizontalFace) : facePos;
            int width = shapeDimension(stack, shapeOption(mode, 6));
            int height = shapeDimension(stack, shapeOption(mode, 7));
            for (int y = 0; y < height; y++)
                for (int offset = 0; offset < width; offset++)
                    candidates.add(start.relative(upward, y).relative(sideways, centeredOffset(offset)));
        }
        case TO_ME -> {
            // Builds a line from the clicked block to the block under the player, only when the
            // horizontal run is at least 1 and the slope is at most 1:1.
            BlockPos target = BlockPos.containing(player.getX(), player.getY() - 0.01, player.getZ());
            int dx = target.getX() - origin.getX();
            int dz = target.getZ() - origin.getZ();
            int dy = target.getY() - origin.getY();
            int run = Math.max(Math.abs(dx), Math.abs(dz));
            if (run > 0 && Math.abs(dy) <= run)
                for (int step = 1; step <= run; step++)
                    candidates.add(new BlockPos(origin.getX() + (int) Math.round(dx * (double) step / run),
                            origin.getY() + (int) Math.round(dy * (double) step / run),
                            origin.getZ() + (int) Math.round(dz * (double) step / run)));
        }
        // Rows run across horizontalFace and extend along sturdy supports to both sides of the
        // clicked block.
        case ROW -> candidates = fittedLine(level, origin, face, horizontalFace.getClockWise(), count);
        case FILL_HOLE -> {
            // The hole is probed one block beside the clicked block, toward the clicked side face
            // or toward the edge nearest the hit.
            Direction sideways = face.getAxis().isHorizontal() ? face : nearestHorizontalEdge(hit);
            candidates = fillHole(level, origin.relative(sideways));
        }
        case CUBOID, SPHERE -> {
            // Shapes start one block over in horizontalFace, and one block higher when the top
            // face was clicked.
            BlockPos center = origin.relative(horizontalFace);
            if (face == Direction.UP) center = center.above();
            if (mode == Mode.CUBOID) {
                cuboid(candidates, center, horizontalFace, shapeDimension(stack, ShapeOption.CUBOID_WIDTH),
                        shapeDimension(stack, ShapeOption.CUBOID_HEIGHT), shapeDimension(stack, ShapeOption.CUBOID_LENGTH));
            } else {
                int radius = shapeDimension(stack, ShapeOption.SPHERE_RADIUS);
                // The sphere center is moved radius blocks forward and radius blocks up, so the
                // shell's lowest and nearest blocks sit at center.
                sphere(candidates, center.relative(horizontalFace, radius).above(radius), radius);
            }
        }
        default -> {}
        }
        List<Placement> placements = new ArrayList<>();
        // Per-supply counts still unplanned, so the plan never uses more of a stack than it holds.
        int[] remaining = supplies.stream().mapToInt(supply -> supply.stack().getCount()).toArray();
        // Hollow shapes want every candidate; every other mode, COPY and EXCHANGE included, wants
        // the range count.
        int desired = mode.isHollow() ? candidates.size() : count;
        boolean infinite = player.hasInfiniteMaterials();
        // Without infinite materials the total item count across all supplies also caps the
        // request.
        if (!infinite) desired = Math.min(desired, supplies.stream().mapToInt(supply -> supply.stack().getCount()).sum());
        int requestedCount = desired;
        boolean replacing = replacesBlocks(stack);
        List<Supply> orderedSupplies = supplies;
        // Returns false once enough placements have been planned.
        Predicate<BlockPos> addPlacement = target -> {
            // Returns true for skipped positions so that the scan goes on. Supplies are tried in
            // order, and at most one placement is added per position.
            if (!level.hasChunkAt(target)) return true;
            BlockState oldTarget = level.getBlockState(target);
            // Exchange only replaces blocks whose clicked-side face is exposed.
            if (exchanging && (!canExchange(level, target, oldTarget)
                    || !isExposed(level, target, face))) return true;
            for (int i = 0; i < orderedSupplies.size(); i++) {
                // Infinite materials ignore the per-supply counts.
                if (remaining[i] == 0 && !infinite) continue;
                ItemStack materialStack = orderedSupplies.get(i).stack();
                BlockItem blockItem = (BlockItem) materialStack.getItem();
                // A supply of the same block as the target would change nothing in exchange, so
                // the next supply is tried.
                if (exchanging && oldTarget.is(blockItem.getBlock())) continue;
                // A forbidden position stays forbidden for every supply, so the loop stops for
                // this position.
                if (!canModify(level, player, face, materialStack, target)) break;
                BlockPlaceContext context = placementContext(
                        level, player, hand, hit, materialStack, target, replacing);
                // Another supply may still fit, so the loop continues here rather than stopping.
                if (!canPlaceAt(context, target)) continue;
                BlockState plannedState = blockItem.getBlock().getStateForPlacement(context);
                // The target already has the state this supply would place, so the position is
                // left alone.
                if (plannedState != null && plannedState.equals(oldTarget)) break;
                // The planned state must be able to survive there and must not collide with the
                // player; the first supply that fits takes the position.
                if (plannedState != null && plannedState.canSurvive(level, target)
                        && level.isUnobstructed(plannedState, target, CollisionContext.of(player))) {
                    placements.add(new Placement(target, plannedState, blockItem));
                    remaining[i]--;
                    break;
                }
            }
            return placements.size() < requestedCount;
        };
        // COPY walks the connected surface and builds one block out from each surface block,
        // center first. Exchange visits the surface blocks themselves in discovery order.
        if (mode == Mode.COPY || exchanging) {
            walkFace(level, origin, face, selected, fuzzyMatching, !exchanging, exchanging
                    ? addPlacement : target -> addPlacement.test(target.relative(face)));
        } else {
            // Other modes try candidates in list order until the request is met.
            for (BlockPos target : candidates) if (!addPlacement.test(target)) break;
        }
        return new Plan(List.copyOf(placements));
    }

    /**
     * Plans a template paste at the block in front of the clicked face, using each entry's saved
     * state as it is.
     */
    private Plan templatePlan(Level level, Player player, InteractionHand hand,
            ItemStack stack, BlockHitResult hit) {
        if (!hollowShapes) return new Plan(List.of());
        List<Placement> placements = new ArrayList<>();
        Map<Item, Integer> reserved = new HashMap<>();
        Map<Item, Integer> supplied = new HashMap<>();
        // Totals supply counts per item across inventory and bags, since templates need exact
        // items.
        for (Supply supply : supplies(player, hand, null))
            supplied.merge(supply.stack().getItem(), supply.stack().getCount(), Integer::sum);
        for (BuildingTemplate.Entry entry : BuildingTemplate.entries(stack)) {
            // At most size(stack) placements are planned per use.
            if (placements.size() >= size(stack)) break;
            BlockPos target = hit.getBlockPos().relative(hit.getDirection()).offset(entry.offset());
            BlockState state = entry.state();
            if (!(state.getBlock().asItem() instanceof BlockItem item)) continue;
            // Skips positions the player may not modify, positions farther than reach (for reach
            // 10 the squared limit is 100, so a block 11 away is skipped), and blocks already in
            // the saved state.
            if (!canModify(level, player, hit.getDirection(), new ItemStack(item), target)
                    || target.distSqr(player.blockPosition()) > (long) reach * reach
                    || level.getBlockState(target).equals(state)) continue;
            int amount = supplied.getOrDefault(item, 0);
            // reserved counts planned uses per item, so survival players are never planned past
            // what they carry.
            if (!player.hasInfiniteMaterials() && reserved.getOrDefault(item, 0) >= amount) continue;
            BlockPlaceContext context = placementContext(level, player, hand, hit,
                    new ItemStack(item), target, replacesBlocks(stack));
            // Unlike plan(), the saved state must pass the survive and collision checks, not a
            // state derived from the context.
            if (canPlaceAt(context, target) && state.canSurvive(level, target)
                    && level.isUnobstructed(state, target, CollisionContext.of(player))) {
                placements.add(new Placement(target, state, item));
                reserved.merge(item, 1, Integer::sum);
            }
        }
        return new Plan(List.copyOf(placements));
    }

    /**
     * The center position is always first. The line then extends alternately to the positive and
     * negative side, and each side stops at its first unsupported block.
     */
    private static List<BlockPos> fittedLine(Level level, BlockPos origin, Direction face,
            Direction horizontal, int size) {
        List<BlockPos> positions = new ArrayList<>();
        positions.add(origin.relative(face));
        // A line along the face's own axis would run into the clicked block, so only the center is
        // returned.
        if (horizontal.getAxis() == face.getAxis()) return positions;
        boolean positive = true;
        boolean negative = true;
        // Each offset can add two positions, so up to 2 * size - 1 are returned in center-out
        // order (size 3 gives center, +1, -1, +2, -2); the caller's count cuts the list down.
        for (int offset = 1; offset < size && (positive || negative); offset++) {
            if (positive) {
                BlockPos support = origin.relative(horizontal, offset);
                positive = supportsLine(level, support, face);
                if (positive) positions.add(support.relative(face));
            }
            if (negative) {
                BlockPos support = origin.relative(horizontal.getOpposite(), offset);
                negative = supportsLine(level, support, face);
                if (negative) positions.add(support.relative(face));
            }
        }
        return positions;
    }

    /**
     * A support must be loaded, inside build height, and sturdy on the face the line is built
     * against.
     */
    private static boolean supportsLine(Level level, BlockPos support, Direction face) {
        return level.hasChunkAt(support) && !level.isOutsideBuildHeight(support)
                && level.getBlockState(support).isFaceSturdy(level, support, face);
    }

    /**
     * Adds only the shell cells of a width by height by length box that extends forward along
     * facing and up from origin.
     */
    private static void cuboid(List<BlockPos> positions, BlockPos origin, Direction facing,
            int width, int height, int length) {
        Direction right = facing.getClockWise();
        // x is centered with x - width / 2, so width 5 spans -2 to 2 and width 4 spans -2 to 1. A
        // 3×3×3 box yields 26 cells, every cell but the middle one.
        for (int y = 0; y < height; y++) for (int z = 0; z < length; z++) for (int x = 0; x < width; x++)
            if (x == 0 || x == width - 1 || y == 0 || y == height - 1 || z == 0 || z == length - 1)
                positions.add(origin.relative(facing, z).relative(right, x - width / 2).above(y));
    }

    /**
     * Keeps the cells whose center distance d satisfies radius - 0.5 <= d < radius + 0.5,
     * comparing four times the squared distance with the squared doubled bounds to stay in
     * integers.
     */
    private static void sphere(List<BlockPos> positions, BlockPos center, int radius) {
        // With radius 1 the bounds are 1 and 9: face neighbours (4) and edge neighbours (8) are
        // kept while the center (0) and corners (12) are not, giving 18 cells.
        int innerRadius = (2 * radius - 1) * (2 * radius - 1);
        int outerRadius = (2 * radius + 1) * (2 * radius + 1);
        for (int y = -radius; y <= radius; y++)
            for (int z = -radius; z <= radius; z++)
                for (int x = -radius; x <= radius; x++) {
                    int distance = 4 * (x * x + y * y + z * z);
                    if (distance >= innerRadius && distance < outerRadius) positions.add(center.offset(x, y, z));
                }
    }

    /**
     * Flood-fills the replaceable horizontal plane at start, then extends each cell downward; it
     * returns an empty list unless the hole is enclosed, shallow enough and has a bottom.
     */
    private static List<BlockPos> fillHole(Level level, BlockPos start) {
        if (!level.hasChunkAt(start) || !level.getBlockState(start).canBeReplaced()) return List.of();
        List<BlockPos> plane = new ArrayList<>();
        Queue<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> seen = new HashSet<>();
        queue.add(start);
        seen.add(start);
        while (!queue.isEmpty()) {
            BlockPos current = queue.remove();
            plane.add(current);
            for (Direction direction : Direction.Plane.HORIZONTAL) {
                BlockPos next = current.relative(direction);
                if (!seen.add(next)) continue;
                // A fill that reaches an unloaded chunk or the world border is treated as an
                // unenclosed hole.
                if (!level.hasChunkAt(next) || !level.getWorldBorder().isWithinBounds(next)) return List.of();
                if (!level.getBlockState(next).canBeReplaced()) continue;
                // The radius is only checked on replaceable cells, so walls beyond the limit do
                // not matter.
                if (Math.abs(next.getX() - start.getX()) > MAX_HOLE_RADIUS
                        || Math.abs(next.getZ() - start.getZ()) > MAX_HOLE_RADIUS) return List.of();
                queue.add(next);
            }
        }
        List<BlockPos> filling = new ArrayList<>();
        for (BlockPos column : plane) {
            BlockPos position = column;
            int below = 0;
            while (!level.isOutsideBuildHeight(position) && level.getBlockState(position).canBeReplaced()) {
                // A column may hold up to MAX_HOLE_DEPTH replaceable blocks; the next one makes
                // the whole fill fail.
                if (below++ == MAX_HOLE_DEPTH) return List.of();
                filling.add(position);
                position = position.below();
            }
            // A column that runs out of the build height has no floor, so nothing is filled.
            if (level.isOutsideBuildHeight(position)) return List.of();
        }
        // Sorting by height puts the lowest blocks first, so each layer is placed before the one
        // above it.
        filling.sort(Comparator.comparingInt(Vec3i::getY));
        return filling;
    }

    /**
     * Compares the hit point's offset from the block center on X and Z; a tie picks the Z axis. An
     * offset of (0.4, 0.5, -0.2) gives EAST.
     */
    private static Direction nearestHorizontalEdge(BlockHitResult hit) {
        Vec3 local = hit.getLocation().subtract(Vec3.atCenterOf(hit.getBlockPos()));
        if (Math.abs(local.x) > Math.abs(local.z)) return local.x > 0 ? Direction.EAST : Direction.WEST;
        return local.z > 0 ? Direction.SOUTH : Direction.NORTH;
    }

    // Maps 0, 1, 2, 3, 4, ... to 0, 1, -1, 2, -2, ...
    private static int centeredOffset(int index) {
        int magnitude = (index + 1) / 2;
        return index % 2 == 0 ? -magnitude : magnitude;
    }

    /**
     * Only family membership is checked, so the same block also matches when it is in a family.
     */
    private static boolean matchesFamily(BlockState target, BlockState candidate) {
        for (TagKey<Block> family : FUZZY_FAMILIES) {
            if (target.is(family) && candidate.is(family)) return true;
        }
        return false;
    }

    /**
     * Same block in any state, or the same family when fuzzy.
     */
    private static boolean matchesBlock(BlockState target, BlockState candidate,
            boolean fuzzyMatching) {
        return candidate.is(target.getBlock()) || fuzzyMatching && matchesFamily(target, candidate);
    }

    /**
     * Breadth-first search over blocks matching target that are connected through the four
     * directions perpendicular to face. The origin is always included, and the visitor is called
     * in order until it returns false.
     */
    private static void walkFace(Level level, BlockPos origin, Direction face, BlockState target,
            boolean fuzzyMatching, boolean sortCenterOut, Predicate<BlockPos> visitor) {
        List<BlockPos> positions = new ArrayList<>();
        Queue<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> seen = new HashSet<>();
        queue.add(origin);
        seen.add(origin);
        // The cap counts dequeued positions, so at most MAX_FACE_SCAN positions are visited.
        while (!queue.isEmpty() && positions.size() < MAX_FACE_SCAN) {
            BlockPos current = queue.remove();
            positions.add(current);
            for (Direction direction : Direction.values()) {
                // Keeps the walk in the plane of the clicked face.
                if (direction.getAxis() == face.getAxis()) continue;
                BlockPos next = current.relative(direction);
                if (!seen.add(next) || !level.hasChunkAt(next)) continue;
                BlockState state = level.getBlockState(next);
                if (matchesBlock(target, state, fuzzyMatching)) queue.add(next);
            }
        }
        // Center-out order uses the middle of the bounding box; the sort is stable, so equally
        // distant positions keep their discovery order.
        if (sortCenterOut && !positions.isEmpty()) {
            double centerX = (positions.stream().mapToInt(Vec3i::getX).min().orElse(0)
                    + positions.stream().mapToInt(Vec3i::getX).max().orElse(0)) / 2.0;
            double centerY = (positions.stream().mapToInt(Vec3i::getY).min().orElse(0)
                    + positions.stream().mapToInt(Vec3i::getY).max().orElse(0)) / 2.0;
            double centerZ = (positions.stream().mapToInt(Vec3i::getZ).min().orElse(0)
                    + positions.stream().mapToInt(Vec3i::getZ).max().orElse(0)) / 2.0;
            positions.sort(Comparator.comparingDouble(position ->
                    (position.getX() - centerX) * (position.getX() - centerX)
                    + (position.getY() - centerY) * (position.getY() - centerY)
                    + (position.getZ() - centerZ) * (position.getZ() - centerZ)));
        }
        for (BlockPos position : positions) if (!visitor.test(position)) return;
    }

    /**
     * Exchange refuses air, blocks with block entities, game-master blocks, unbreakable blocks
     * (negative destroy speed) and blocks in the tier's incorrect-tool tag; UNRESTRICTED has no
     * tag and skips that last check.
     */
    private boolean canExchange(Level level, BlockPos target, BlockState state) {
        return !state.isAir() && !state.hasBlockEntity()
                && !(state.getBlock() instanceof GameMasterBlock)
                && state.getDestroySpeed(level, target) >= 0
                && (exchangeTier.incorrectBlocks == null || !state.is(exchangeTier.incorrectBlocks));
    }

    /**
     * True when the neighbour on the clicked side is loaded and does not present a sturdy face
     * back toward target.
     */
    private static boolean isExposed(Level level, BlockPos target, Direction face) {
        BlockPos exposed = target.relative(face);
        return level.hasChunkAt(exposed)
                && !level.getBlockState(exposed).isFaceSturdy(level, exposed, face.getOpposite());
    }

    /**
     * Builds a placement context aimed at target. When replacing and normal placement there fails,
     * it switches to a context that replaces the block at target itself.
     */
    private static BlockPlaceContext placementContext(Level level, Player player, InteractionHand hand,
            BlockHitResult hit, ItemStack materialStack, BlockPos target, boolean replacing) {
        Direction face = hit.getDirection();
        BlockPlaceContext context = BlockPlaceContext.at(new BlockPlaceContext(
                level, player, hand, materialStack, hit), target, face);
        if (replacing && !canPlaceAt(context, target)) {
            BlockState occupied = level.getBlockState(target);
            // Block entities, game-master blocks and unbreakable blocks are never replaced; the
            // plain context returned here then fails canPlaceAt.
            if (occupied.hasBlockEntity() || occupied.getBlock() instanceof GameMasterBlock
                    || occupied.getDestroySpeed(level, target) < 0) return context;
            // The click point sits on target's clicked face, half a block out from its center.
            Vec3 clickLocation = Vec3.atCenterOf(target).add(
                    face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
            return new ReplacementContext(level, player, hand, materialStack,
                    new BlockHitResult(clickLocation, face, target, false));
        }
        return context;
    }

    /**
     * An occupied target makes the context point at the neighbouring block, so comparing the
     * clicked position rejects anything that would land elsewhere.
     */
    private static boolean canPlaceAt(BlockPlaceContext context, BlockPos target) {
        return context.getClickedPos().equals(target) && context.canPlace();
    }

    /**
     * Combines chunk loading, world border, build height, level interaction permission and the
     * player's own permission to use the item there.
     */
    private static boolean canModify(Level level, Player player, Direction face,
            ItemStack materialStack, BlockPos target) {
        return level.hasChunkAt(target) && level.getWorldBorder().isWithinBounds(target)
                && !level.isOutsideBuildHeight(target) && level.mayInteract(player, target)
                && player.mayUseItemAt(target, face, materialStack);
    }

    // Collects supplies from the slots nearest the wand first, including the contents of mining bags.
    private static List<Supply> supplies(Player player, InteractionHand hand, Item requiredItem) {
        // Pass null as requiredItem to collect every non-empty stack.
        List<Supply> result = new ArrayList<>();
        Inventory inventory = player.getInventory();
        // Distances are measured from the wand's slot; for the off hand this is the offhand slot
        // index, which puts higher slots first.
        int origin = hand == InteractionHand.MAIN_HAND ? inventory.getSelectedSlot() : Inventory.SLOT_OFFHAND;
        // The sort is stable, so with the wand in slot 2 the order is 2, 1, 3, 0, 4 and so on, and
        // ties go to the lower slot.
        IntStream.range(0, inventory.getNonEquipmentItems().size()).boxed()
                .sorted(Comparator.comparingInt(slot -> Math.abs(slot - origin)))
                .forEach(slot -> addSupplies(result, inventory.getItem(slot), requiredItem));
        // The offhand stack is checked last.
        addSupplies(result, player.getOffhandItem(), requiredItem);
        return result;
    }

    /**
     * Bags contribute one supply per content stack, each carrying the bag and the shared copied
     * contents list so that build can write the bag back after placing.
     */
    private static void addSupplies(List<Supply> result, ItemStack stack, Item requiredItem) {
        if (stack.isEmpty()) return;
        if (stack.getItem() instanceof MiningBagItem) {
            List<ItemStack> contents = stack.getOrDefault(DataComponents.CONTAINER,
                    ItemContainerContents.EMPTY).nonEmptyItemCopyStream().toList();
            for (ItemStack content : contents) {
                // Only contents of the required item are added when one is given.
                if (requiredItem == null || content.is(requiredItem))
                    result.add(new Supply(content, stack, contents));
            }
        } else if (requiredItem == null || stack.is(requiredItem)) result.add(new Supply(stack, null, List.of()));
    }

    // Placement context that replaces the block at the clicked position.
    private static final class ReplacementContext extends BlockPlaceContext {
        /**
         * Replaces the block at the hit position instead of placing against it.
         */
        ReplacementContext(Level level, Player player, InteractionHand hand,
                ItemStack materialStack, BlockHitResult hit) {
            super(level, player, hand, materialStack, hit);
            // With this flag set the clicked position is the hit block itself, so placement checks
            // that block's replaceability instead of moving to a neighbour.
            this.replaceClicked = true;
        }
    }

    /**
     * For inventory entries bag is null and contents is empty; for bag entries stack is an element
     * of contents.
     */
    private record Supply(ItemStack stack, ItemStack bag, List<ItemStack> contents) {}
    /**
     * One planned block: where it goes, the state it should take, and the item that places it.
     */
    public record Placement(BlockPos pos, BlockState state, BlockItem item) {}
    /**
     * Placements in the order build() tries them.
     */
    public record Plan(List<Placement> placements) {}

    /**
     * Sets which blocks exchange may replace and which pickaxe decides the drops; IRON and DIAMOND
     * also limit the available modes.
     */
    public enum ExchangeTier {
        IRON(BlockTags.INCORRECT_FOR_IRON_TOOL, Items.IRON_PICKAXE),
        DIAMOND(BlockTags.INCORRECT_FOR_DIAMOND_TOOL, Items.DIAMOND_PICKAXE),
        UNRESTRICTED(null, Items.NETHERITE_PICKAXE);

        /**
         * Blocks this tier may not exchange; null means no restriction.
         */
        private final TagKey<Block> incorrectBlocks;
        /**
         * Tool passed to the drop calculation for exchanged blocks.
         */
        private final Item dropTool;

        ExchangeTier(TagKey<Block> incorrectBlocks, Item dropTool) {
            this.incorrectBlocks = incorrectBlocks;
            this.dropTool = dropTool;
        }
    }
}
