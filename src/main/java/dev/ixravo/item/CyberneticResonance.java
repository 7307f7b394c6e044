/*
 * Computes a set bonus from worn cybernetic pieces. equipped counts valid pieces that sit in their
 * own slot. tier gives the lowest piece tier across a full set of four, or 0. discount turns that
 * tier into a configurable percentage. spend charges experience at the discounted cost and keeps
 * the fraction below one point as credit in a persistent player attachment.
 */
package dev.ixravo.item;

import com.mojang.serialization.Codec;

import dev.ixravo.IxraVo;
import dev.ixravo.GameplayConfig;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class CyberneticResonance {
    private static final EquipmentSlot[] SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
    /**
     * Indexed by tier - 1 to build the config key, so tier 1 uses "infused".
     */
    private static final String[] TIERS = {"infused", "energetic", "emblazoned", "enderic"};
    /**
     * The 0 to 99 range matches the remainder of division by 100 that spend stores.
     */
    private static final AttachmentType<Integer> CREDIT = AttachmentRegistry.createPersistent(
            IxraVo.id("cybernetic_resonance_credit"), Codec.intRange(0, 99));

    private CyberneticResonance() { }

    public static void initialize() { }

    public static int equipped(Player player) {
        if (player == null)
            return 0;
        int count = 0;
        for (EquipmentSlot slot : SLOTS) {
            ItemStack stack = player.getItemBySlot(slot);
            Cybernetics.Piece piece = Cybernetics.piece(stack);
            // Requiring piece.slot() == slot rejects a piece worn in a slot other than its own.
            if (piece != null && piece.slot() == slot && GameplayConfig.content(stack)
                    && GameplayConfig.content(piece.item()))
                count++;
        }
        return count;
    }

    public static int tier(Player player) {
        if (player == null || !player.isAlive() || player.isSpectator()
                || !GameplayConfig.feature("cybernetic_resonance"))
            return 0;
        // Starting at TIERS.length caps the result at 4, which keeps discount's index inside
        // TIERS. Worn tiers of 3, 4, 2 and 4 give 2. Any missing or disabled piece gives 0.
        int tier = TIERS.length;
        for (EquipmentSlot slot : SLOTS) {
            ItemStack stack = player.getItemBySlot(slot);
            Cybernetics.Piece piece = Cybernetics.piece(stack);
            if (piece == null || piece.slot() != slot || !GameplayConfig.content(stack)
                    || !GameplayConfig.content(piece.item()))
                return 0;
            tier = Math.min(tier, piece.tier());
        }
        return tier;
    }

    public static int discount(Player player) {
        int tier = tier(player);
        // The default is tier * 10 percent, clamped to 0..100. Tier 2 reads
        // "cybernetics.energetic_resonance_discount_percent" with a default of 20.
        return tier == 0 ? 0 : GameplayConfig.integer("cybernetics."
                + TIERS[tier - 1] + "_resonance_discount_percent", tier * 10, 0, 100);
    }

    public static boolean spend(ServerPlayer player, int baseCost) {
        if (baseCost < 0)
            throw new IllegalArgumentException("Negative module XP cost");
        int percent = discount(player);
        // Fractional discount below one point is carried over as credit between purchases
        int credit = percent == 0 ? 0 : player.getAttachedOrElse(CREDIT, 0);
        // Example: base cost 15 at 20% with credit 50 gives 50 + 300 = 350. The discount is 3
        // points, the cost is 12, and 50 remains as credit.
        long accumulated = credit + (long) baseCost * percent;
        int cost = baseCost - (int) (accumulated / 100L);
        // On failure nothing is charged and the credit is not updated.
        if (PlayerExperience.points(player) < cost)
            return false;
        if (cost > 0)
            player.giveExperiencePoints(-cost);
        if (percent > 0)
            player.setAttached(CREDIT, (int) (accumulated % 100L));
        return true;
    }
}
