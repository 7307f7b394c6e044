/*
 * A consumable that grants a configurable, possibly fractional experience reward per use. The
 * fraction is carried between uses as thousandths of a point in a persistent player attachment.
 */
package dev.ixravo.item;

import com.mojang.serialization.Codec;

import dev.ixravo.IxraVo;
import dev.ixravo.GameplayConfig;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class ExperienceCrystalItem extends Item {
    private static final double XP_REWARD = GameplayConfig.decimal("infused_crystal.xp_reward", 6.25, 0.0, 10000.0);
    // Fractional experience left over between uses, in thousandths of a point.
    private static final AttachmentType<Integer> CREDIT = AttachmentRegistry.createPersistent(
            IxraVo.id("crystal_xp_fraction"), Codec.intRange(0, 999));

    public static double xpReward() {
        return XP_REWARD;
    }

    public ExperienceCrystalItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // The client reports success without consuming; the server grants the reward and shrinks
        // the stack.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        ItemStack stack = player.getItemInHand(hand);
        // Example: a reward of 6.25 adds 6250 thousandths; with 750 carried this gives 7000, so 7
        // points are given and 0 carried, while from 0 it gives 6 and carries 250.
        long credit = player.getAttachedOrElse(CREDIT, 0) + Math.round(XP_REWARD * 1000.0);
        player.giveExperiencePoints((int) (credit / 1000L));
        player.setAttached(CREDIT, (int) (credit % 1000L));
        // The stack shrinks even for players with infinite materials.
        stack.shrink(1);
        return InteractionResult.CONSUME;
    }
}
