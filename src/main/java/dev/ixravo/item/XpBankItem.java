/*
 * Lets a held experience bank store and hand out experience points, kept as a clamped integer in
 * the stack's custom data and read and written only through getStoredXp and setStoredXp. Using the
 * item moves one level between the player and the bank, and sneak-using it against a block places
 * the matching bank block. Banks above tier 1 also keep a target level, which maintain uses to top
 * up or drain the player's points. canCollect and storeCollected let other code pour collected
 * points in, up to capacity.
 */
package dev.ixravo.item;

import dev.ixravo.GameplayConfig;
import dev.ixravo.ModBlocks;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public final class XpBankItem extends BlockItem {
    private final int capacity;
    private final int tier;
    private static final String STORED_XP_TAG = "Stored";

    /**
     * Defaults to the base tier with 1395 points of capacity.
     */
    public XpBankItem(Properties properties) {
        this(properties, 1395, 1);
    }

    public XpBankItem(Properties properties, int capacity, int tier) {
        // The tier picks the placed block: 4, 3 and 2 map to their own bank blocks, and any other
        // value maps to the plain bank.
        super(tier == 4 ? ModBlocks.ENDERIC_XP_BANK : tier == 3 ? ModBlocks.EMBLAZONED_XP_BANK : tier == 2 ? ModBlocks.ENERGETIC_XP_BANK : ModBlocks.XP_BANK, properties);
        String tierKey = switch (tier) {
            case 4 -> "enderic";
            case 3 -> "emblazoned";
            case 2 -> "energetic";
            default -> "infused";
        };
        // The passed capacity is only a default. The config key built from the tier name can
        // override it, within 1 to 10,000,000.
        this.capacity = GameplayConfig.integer("xp_bank." + tierKey + "_capacity", capacity, 1, 10_000_000);
        this.tier = tier;
    }

    /**
     * Right-clicking the item pays for one level from the bank while standing normally and
     * deposits one level while sneaking. The player's progress within the level is kept.
     */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        ItemStack stack = player.getItemInHand(hand);
        int storedXp = getStoredXp(stack);
        if (!player.isShiftKeyDown()) {
            // The cost is the gap PlayerExperience reports between the next level at the player's
            // current progress and the player's current total, so progress is unchanged once the
            // level is added.
            long cost = PlayerExperience.pointsAtLevel(player.experienceLevel + 1L, player.experienceProgress)
                    - PlayerExperience.points(player);
            // Returns PASS and leaves both the bank and the player untouched when the bank can't
            // cover a full level. Past this check the cost fits in an int, so the cast below is
            // exact.
            if (storedXp < cost) return InteractionResult.PASS;
            setStoredXp(stack, storedXp - (int) cost);
            player.giveExperienceLevels(1);
            return InteractionResult.CONSUME;
        }
        if (player.experienceLevel < 1) return InteractionResult.PASS;
        // Takes the points between the current total and the previous level at the same progress.
        // A player at level 0 has already been refused above.
        long xpToStore = PlayerExperience.points(player)
                - PlayerExperience.pointsAtLevel(player.experienceLevel - 1, player.experienceProgress);
        // The whole level must fit. If the stored points already exceed the configured capacity,
        // the free space is negative and every deposit is refused.
        if (xpToStore > capacity(stack) - storedXp) return InteractionResult.PASS;
        setStoredXp(stack, storedXp + (int) xpToStore);
        player.giveExperienceLevels(-1);
        return InteractionResult.CONSUME;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // Placing the block requires sneaking; otherwise this returns PASS and places nothing.
        return context.getPlayer() != null && context.getPlayer().isShiftKeyDown()
                ? super.useOn(context) : InteractionResult.PASS;
    }

    public static void configure(ServerPlayer player) {
        // Checks the main hand before the off hand, acts on the first held bank of tier 2 or
        // higher that passes the content check, then stops.
        for (var hand : InteractionHand.values()) {
            var stack = player.getItemInHand(hand);
            if (!(stack.getItem() instanceof XpBankItem bank) || bank.tier == 1
                    || !GameplayConfig.content(stack)) continue;
            if (bank.tier >= 3) XpBankMenu.open(player, hand);
            else {
                // Tier 2 has no menu, so configuring only toggles between off (-1) and a target of
                // level 1.
                setTarget(stack, target(stack) < 0 ? 1 : -1);
                player.sendOverlayMessage(Component.translatable(target(stack) < 0
                        ? "container.experience_works.xp_bank.off"
                        : "container.experience_works.xp_bank.target", 1));
            }
            return;
        }
    }

    /**
     * Missing data reads as -1, meaning off. Stored values are clamped to -1 through 100.
     */
    static int target(ItemStack stack) { return Math.clamp(data(stack).getIntOr("TargetLevel", -1), -1, 100); }
    static void setTarget(ItemStack stack, int level) { CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putInt("TargetLevel", level)); }
    static boolean maintain(Player player, ItemStack stack) {
        if (!GameplayConfig.feature("bank_auto_balance")) return false;
        if (!GameplayConfig.content(stack) || !(stack.getItem() instanceof XpBankItem bank) || bank.tier == 1 || target(stack) < 0) return false;
        // The delta is the point gap to the exact start of the target level. A positive delta
        // means the player is short and points come out of the bank; a negative one means the
        // surplus goes in.
        long delta = PlayerExperience.pointsAtLevel(target(stack), 0F) - PlayerExperience.points(player);
        int stored = getStoredXp(stack);
        // Clamped so a withdrawal never exceeds the stored points and a deposit never exceeds the
        // free space. For example, a delta of -500 with 120 free gives -120, so the bank gains 120
        // and the player loses 120 points.
        int transfer = (int) Math.clamp(delta, -(long) remainingCapacity(stack), stored);
        if (transfer != 0) { setStoredXp(stack, stored - transfer); player.giveExperiencePoints(transfer); }
        // Returns true whenever the bank is set up for auto-balance, even when nothing was moved.
        return true;
    }

    public static int capacity(ItemStack stack) { return stack.getItem() instanceof XpBankItem bank ? bank.capacity : 0; }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
        tooltip.accept(Component.translatable("item.experience_works.xp_bank.tooltip", getStoredXp(stack), capacity(stack)));
        tooltip.accept(Component.translatable("item.experience_works.xp_bank.deposit"));
        tooltip.accept(Component.translatable("item.experience_works.xp_bank.pickup"));
        tooltip.accept(Component.translatable("item.experience_works.xp_bank.withdraw"));
        tooltip.accept(Component.translatable("item.experience_works.xp_bank.place"));
        if (tier > 1) {
            tooltip.accept(Component.translatable("item.experience_works.xp_bank.configure",
                    Component.keybind("key.experience_works.xp_bank.configure")));
            tooltip.accept(Component.translatable(target(stack) < 0
                    ? "container.experience_works.xp_bank.off"
                    : "container.experience_works.xp_bank.target", target(stack)));
        }
    }

    static boolean canCollect(ItemStack stack) {
        return GameplayConfig.feature("bank_pickup") && GameplayConfig.content(stack)
                && remainingCapacity(stack) > 0;
    }

    public static int remainingCapacity(ItemStack stack) {
        // Never negative, even when the stored points exceed a lowered capacity.
        return Math.max(0, capacity(stack) - getStoredXp(stack));
    }

    static int storeCollected(ItemStack stack, int available) {
        int stored = getStoredXp(stack);
        // Takes no more than the free space and returns how much was taken, so the caller keeps
        // the remainder.
        int accepted = Math.min(available, Math.max(0, capacity(stack) - stored));
        if (accepted > 0) setStoredXp(stack, stored + accepted);
        return accepted;
    }

    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, EquipmentSlot slot) {
        // Clears the Collecting marker and its glint override on the next inventory tick after
        // they are set.
        CompoundTag tag = data(stack);
        if (!tag.contains("Collecting")) return;
        tag.remove("Collecting");
        CustomData.set(DataComponents.CUSTOM_DATA, stack, tag);
        stack.remove(DataComponents.ENCHANTMENT_GLINT_OVERRIDE);
    }

    /**
     * Returns a copy of the custom data, so callers that change it must write it back with
     * CustomData.set.
     */
    private static CompoundTag data(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    public static float fill(ItemStack stack) {
        // Returns 0 for stacks that aren't banks. Otherwise it is stored over capacity, capped at
        // 1; for example, 697 of 1395 gives about 0.5.
        return capacity(stack) == 0 ? 0F : Math.clamp((float) getStoredXp(stack) / capacity(stack), 0F, 1F);
    }

    public static int getStoredXp(ItemStack stack) {
        // Clamped to 0 through 10,000,000 whatever the tag holds, and a missing tag reads as 0.
        return Math.clamp(data(stack).getIntOr(STORED_XP_TAG, 0), 0, 10_000_000);
    }

    /** Writes the clamped amount into the stack's custom data. */
    public static void setStoredXp(ItemStack stack, int xp) {
        CompoundTag tag = data(stack);
        tag.putInt(STORED_XP_TAG, Math.clamp(xp, 0, 10_000_000));
        CustomData.set(DataComponents.CUSTOM_DATA, stack, tag);
    }
}
