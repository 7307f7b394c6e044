/*
 * Moves one bucket's worth, 1000 mB, between the item in a player's hand and any LiquidStorage. A
 * filled bucket of a known liquid is emptied into the storage first; otherwise an empty bucket is
 * filled from it. The return value says whether anything changed.
 */
package dev.ixravo.block;

import dev.ixravo.ModItems;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;

public final class LiquidContainers {
    // 1 bucket = 1000 mB. Generic storage pair: player buckets <-> block tank.
    public static boolean exchange(LiquidStorage storage, Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);

        // Bucket -> block (insert)
        TankBlockEntity.Liquid incoming = held.is(ModItems.LIQUID_XP_BUCKET)
                ? TankBlockEntity.Liquid.XP
                : held.is(Items.WATER_BUCKET) ? TankBlockEntity.Liquid.WATER
                : held.is(Items.LAVA_BUCKET) ? TankBlockEntity.Liquid.LAVA
                : held.is(Items.MILK_BUCKET) ? TankBlockEntity.Liquid.MILK : TankBlockEntity.Liquid.EMPTY;
        // The simulated insert must accept the full 1000 mB; a partial fit leaves the bucket in
        // hand and falls through to the extract attempt.
        if (incoming != TankBlockEntity.Liquid.EMPTY && storage.insertLiquid(incoming, 1000, true) == 1000) {
            storage.insertLiquid(incoming, 1000, false);
            // createFilledResult swaps the used bucket for the result, including when the held
            // stack holds more than one bucket.
            player.setItemInHand(hand, ItemUtils.createFilledResult(held, player, new ItemStack(Items.BUCKET)));
            return true;
        }

        // Empty bucket <- block (extract)
        TankBlockEntity.Liquid liquid = storage.liquidType();
        if (held.is(Items.BUCKET)
                && storage.extractLiquid(liquid, 1000, true) == 1000) {
            Item bucket = switch (liquid) {
                case XP -> ModItems.LIQUID_XP_BUCKET;
                case WATER -> Items.WATER_BUCKET;
                case LAVA -> Items.LAVA_BUCKET;
                case MILK -> Items.MILK_BUCKET;
                default -> Items.AIR;
            };
            // A liquid with no matching bucket returns before the real extraction, so nothing is
            // removed from the storage.
            if (bucket == Items.AIR) return false;
            storage.extractLiquid(liquid, 1000, false);
            player.setItemInHand(hand, ItemUtils.createFilledResult(held, player, new ItemStack(bucket)));
            return true;
        }
        return false;
    }

    private LiquidContainers() {
    }
}
