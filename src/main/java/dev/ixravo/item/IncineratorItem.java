/*
 * Opens the incinerator menu from a held item: on the server, an accepted stack has its player and
 * hand passed to IncineratorMenu.open.
 */
package dev.ixravo.item;

import dev.ixravo.GameplayConfig;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/** Portable incinerator; using it opens its menu. */
public final class IncineratorItem extends Item {
    public IncineratorItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Nothing happens on the client or for a stack that GameplayConfig.content rejects; only a
        // server player with an accepted stack opens the menu.
        if (player instanceof ServerPlayer server && GameplayConfig.content(player.getItemInHand(hand))) IncineratorMenu.open(server, hand);
        // SUCCESS is returned even when no menu opened, so the hand swings either way.
        return InteractionResult.SUCCESS;
    }
}
