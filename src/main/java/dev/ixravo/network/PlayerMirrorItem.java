/*
 * Lets a player opt into, or out of, the offline XP ledger by using this item. The first use by
 * anyone writes that player's UUID into the stack's custom data and binds a ledger account, and
 * later uses by anyone else are refused. Sneak-using a bound mirror removes the account, so the
 * revocation applies to every mirror the player holds.
 */
package dev.ixravo.network;

import dev.ixravo.GameplayConfig;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

/** Owner-bound item for the opt-in offline XP ledger. */
public final class PlayerMirrorItem extends Item {
    public PlayerMirrorItem(Item.Properties p) { super(p); }

    @Override public InteractionResult use(Level world, Player player, InteractionHand hand) {
        // When the player_mirror content toggle is off, the item fails on both sides before any
        // binding.
        if (!GameplayConfig.content("player_mirror")) return InteractionResult.FAIL;
        // Binding and messages happen only on the server; the client side falls through to
        // SUCCESS.
        if (player instanceof ServerPlayer p) {
            ItemStack stack = p.getItemInHand(hand);
            Optional<UUID> owner = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
                    .copyTag().read("MirrorOwner", UUIDUtil.CODEC);
            // An unbound mirror has no owner and can be claimed by whoever uses it first.
            if (owner.isPresent() && !owner.get().equals(p.getUUID())) {
                p.sendOverlayMessage(Component.literal("This mirror belongs to another player."));
                return InteractionResult.FAIL;
            }
            PlayerMirrors ledger = PlayerMirrors.get(p.level().getServer());
            // Revoking needs an already bound mirror, so sneak-using a blank mirror binds it
            // instead.
            if (p.isShiftKeyDown() && owner.isPresent()) {
                ledger.disable(p);
                p.sendOverlayMessage(Component.literal("Offline XP authorisation revoked for all your mirrors."));
            } else {
                // Rebinding rewrites the owner tag and replaces the account with the player's
                // current XP, marked online.
                CustomData.update(DataComponents.CUSTOM_DATA, stack, t -> t.store("MirrorOwner", UUIDUtil.CODEC, p.getUUID()));
                ledger.bind(p);
                p.sendOverlayMessage(Component.literal("Mirror bound: Power Crystals may spend your XP while offline. Sneak-use to revoke."));
            }
        }
        return InteractionResult.SUCCESS;
    }
}
