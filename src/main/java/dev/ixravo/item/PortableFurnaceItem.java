/*
 * Defines a furnace item that smelts while it sits in a player's inventory on the server. Its
 * three slots are stored in the stack's container component, and its burn time, burn duration,
 * speed, cooking progress, recipe id and stored XP are kept in the custom data. inventoryTick runs
 * one furnace tick: it burns or refuels, advances or decays progress, moves finished items to the
 * output, swaps the lit or unlit model, and updates a PortableFurnaceMenu open on this stack.
 * awardExperience pays out the stored XP later and sets it back to zero.
 */
package dev.ixravo.item;

import dev.ixravo.IxraVo;
import dev.ixravo.GameplayConfig;
import dev.ixravo.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;

/**
 * A furnace carried as an item. It smelts its stored input while in a player's inventory, keeping
 * progress, fuel state and earned XP in the stack's own data.
 */
public final class PortableFurnaceItem extends Item {
    /**
     * Slot indices into the list returned by contents; SLOTS is that list's fixed size.
     */
    public static final int INPUT = 0;
    public static final int OUTPUT = 1;
    public static final int FUEL = 2;
    public static final int SLOTS = 3;

    private static final Identifier UNLIT_MODEL = IxraVo.id("portable_furnace");
    private static final Identifier LIT_MODEL = IxraVo.id("portable_furnace_lit");
    /**
     * Keys in the stack's custom data used to keep furnace state between ticks.
     */
    private static final String WORK = "SmeltingTicks";
    private static final String RECIPE = "SmeltingRecipe";
    private static final String BURN = "BurnTicks";
    private static final String DURATION = "BurnDuration";
    private static final String SPEED = "BurnSpeed";
    private static final String XP = "SmeltingXp";

    public PortableFurnaceItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Opens the menu only on the server and only when content is enabled for this stack, yet
        // returns SUCCESS either way.
        if (player instanceof ServerPlayer server && GameplayConfig.content(player.getItemInHand(hand))) PortableFurnaceMenu.open(server, hand);
        return InteractionResult.SUCCESS;
    }

    /**
     * Always returns a fresh list of three slots, with empty stacks where the container has
     * nothing stored.
     */
    public static NonNullList<ItemStack> contents(ItemStack furnace) {
        NonNullList<ItemStack> items = NonNullList.withSize(SLOTS, ItemStack.EMPTY);
        furnace.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).copyInto(items);
        return items;
    }

    /**
     * Writes the whole slot list back into the stack's container component in one step.
     */
    static void store(ItemStack furnace, NonNullList<ItemStack> items) {
        furnace.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(items));
    }

    /**
     * Empty buckets are accepted in the fuel slot even without a fuel component, so a smelted wet
     * sponge can fill one.
     */
    public static boolean acceptsFuel(ItemStack stack) {
        return stack.has(DataComponents.COOKING_FUEL) || stack.is(Items.BUCKET);
    }

    /**
     * For example, 63 iron in the output plus 1 cooked fits (64 ≤ 64), but 64 plus 1 does not; a
     * different item or different components never fits, and an empty result never fits.
     */
    private static boolean fits(ItemStack slot, ItemStack addition) {
        return !addition.isEmpty() && addition.getCount() <= addition.getMaxStackSize()
                && (slot.isEmpty() || ItemStack.isSameItemSameComponents(slot, addition)
                && slot.getCount() + addition.getCount() <= slot.getMaxStackSize());
    }

    /**
     * Block entity created only to ask the furnace's burn-duration and speed methods about a fuel
     * item; it is given the player's position and the current level but never placed.
     */
    private static final class FuelProbe extends FurnaceBlockEntity {
        FuelProbe(BlockPos pos, ServerLevel level) {
            super(pos, Blocks.FURNACE.defaultBlockState());
            setLevel(level);
        }

        int duration(ServerLevel level, ItemStack fuel) {
            return getBurnDuration(level, fuel);
        }

        float speed(ServerLevel level, ItemStack fuel) {
            return getSpeedMultiplier(level, fuel);
        }
    }

    @Override
    public void inventoryTick(ItemStack furnace, ServerLevel level, Entity owner, EquipmentSlot slot) {
        // Only inventories held by a server player tick, and only while content is enabled for
        // this stack.
        if (!(owner instanceof ServerPlayer player) || !GameplayConfig.content(furnace)) return;
        NonNullList<ItemStack> items = contents(furnace);
        ItemStack input = items.get(INPUT);
        CompoundTag data = furnace.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        SingleRecipeInput recipeInput = new SingleRecipeInput(input);
        RecipeHolder<SmeltingRecipe> recipe = input.isEmpty() ? null : level.getServer().getRecipeManager()
                .getRecipeFor(RecipeType.SMELTING, recipeInput, level).orElse(null);
        String recipeId = recipe == null ? "" : recipe.id().identifier().toString();
        // Progress is kept only while the matching recipe id equals the stored one, so swapping
        // the input to a different recipe restarts cooking from 0.
        float work = recipeId.equals(data.getStringOr(RECIPE, "")) ? data.getFloatOr(WORK, 0) : 0;
        int burn = Math.max(0, data.getIntOr(BURN, 0));
        int duration = data.getIntOr(DURATION, 0);
        float speed = data.getFloatOr(SPEED, 1);
        float xp = data.getFloatOr(XP, 0);
        boolean changed = false;
        ItemStack cooked = recipe == null ? ItemStack.EMPTY : recipe.value().assemble(recipeInput);
        // Whether the result fits decides both whether fuel is used and whether progress moves.
        boolean canCook = fits(items.get(OUTPUT), cooked);

        // The countdown happens before refuelling, so new fuel is taken on the tick the old burn
        // reaches 0 with no idle tick in between.
        if (burn > 0) burn--;
        // Fuel is used only when something can be cooked into the output, so an idle furnace keeps
        // its fuel.
        if (burn == 0 && canCook && !items.get(FUEL).isEmpty() && GameplayConfig.content(items.get(FUEL))) {
            ItemStack fuel = items.get(FUEL);
            FuelProbe probe = new FuelProbe(player.blockPosition(), level);
            int fuelTicks = probe.duration(level, fuel);
            if (fuelTicks > 0) {
                duration = fuelTicks;
                burn = fuelTicks;
                // The speed is never below 0.01, so a burning furnace always makes some progress.
                speed = Math.max(0.01F, probe.speed(level, fuel));
                // Rechargeable coal handles its own consumption instead of being shrunk.
                if (fuel.is(ModItems.RECHARGEABLE_COAL)) {
                    RechargeableCoalItem.consumeFuel(fuel, 1);
                } else {
                    // The remainder is read before shrinking; it takes the fuel slot if that slot
                    // is now empty, and otherwise goes to the player's inventory.
                    ItemStackTemplate remainder = fuel.getItem().getCraftingRemainder();
                    fuel.shrink(1);
                    if (remainder != null) {
                        ItemStack leftOver = remainder.create();
                        if (fuel.isEmpty()) items.set(FUEL, leftOver);
                        else player.getInventory().placeItemBackInInventory(leftOver, Prediction.SERVER_ONLY);
                    }
                }
                changed = true;
            }
        }

        if (burn > 0 && canCook) {
            work += speed;
            // Cooking time is treated as at least 1, so a recipe with zero time finishes the tick
            // it burns; with speed 1 and a 200-tick recipe, an item finishes after 200 burning
            // ticks.
            if (work >= Math.max(1, recipe.value().cookingTime())) {
                // Finishing a wet sponge turns an empty bucket in the fuel slot into a water
                // bucket.
                if (input.is(Items.WET_SPONGE) && items.get(FUEL).is(Items.BUCKET)) items.set(FUEL, new ItemStack(Items.WATER_BUCKET));
                input.shrink(1);
                ItemStack output = items.get(OUTPUT);
                // A fresh copy with the combined count is stored rather than growing the old
                // output stack.
                items.set(OUTPUT, output.isEmpty() ? cooked : output.copyWithCount(output.getCount() + cooked.getCount()));
                xp += recipe.value().experience();
                work = 0;
                changed = true;
            }
        } else {
            // Without fuel but with something to cook, progress falls by 2 per tick (50 drops to
            // 48); when nothing can be cooked it resets to 0.
            work = canCook ? Math.max(0, work - 2) : 0;
        }

        // Uses the input after this tick's smelting, so the model goes unlit as soon as the last
        // item is cooked.
        boolean lit = burn > 0 && !input.isEmpty() && fits(items.get(OUTPUT), cooked);
        Identifier model = lit ? LIT_MODEL : UNLIT_MODEL;
        // The model is set only when it differs, so unchanged ticks do not rewrite the component.
        if (!model.equals(furnace.get(DataComponents.ITEM_MODEL))) furnace.set(DataComponents.ITEM_MODEL, model);
        if (changed) store(furnace, items);
        // The custom data is rewritten only when burn, duration, progress, recipe or XP changed;
        // speed is saved alongside them.
        if (burn != data.getIntOr(BURN, 0) || duration != data.getIntOr(DURATION, 0) || work != data.getFloatOr(WORK, 0)
                || !recipeId.equals(data.getStringOr(RECIPE, "")) || xp != data.getFloatOr(XP, 0)) {
            data.putInt(BURN, burn);
            data.putInt(DURATION, duration);
            data.putFloat(WORK, work);
            data.putFloat(SPEED, speed);
            data.putFloat(XP, xp);
            data.putString(RECIPE, recipeId);
            furnace.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        }
        // Only a menu open on this very furnace gets updates; contents are sent on change, and
        // progress on every tick.
        if (player.containerMenu instanceof PortableFurnaceMenu menu && menu.isFor(furnace)) {
            if (changed) menu.updateContents(items);
            // Both bars are percentages: progress 100 of a 200-tick recipe gives 50, and burn 800
            // of a 1600 duration gives 50; a zero duration shows 0 rather than dividing by zero.
            menu.setProgress(recipe == null ? 0 : (int) (100 * work / Math.max(1, recipe.value().cookingTime())),
                    duration == 0 ? 0 : (int) (100L * burn / duration));
        }
    }

    /**
     * Pays out stored XP as orbs at the player's position, then sets the stored value to 0 so it
     * is not paid twice.
     */
    static void awardExperience(ItemStack furnace, ServerPlayer player) {
        CompoundTag data = furnace.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        float xp = data.getFloatOr(XP, 0);
        if (xp <= 0) return;
        int award = (int) xp;
        // The fractional part becomes one extra point by chance: 2.3 XP pays 2, plus 1 more with a
        // 0.3 chance.
        if (player.getRandom().nextFloat() < xp - award) award++;
        ExperienceOrb.award(player.level(), player.position(), award);
        data.putFloat(XP, 0);
        furnace.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
    }
}
