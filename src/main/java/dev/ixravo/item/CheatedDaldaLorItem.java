/*
 * Item that opens the cheated recipe tree menu for permitted players and fails for everyone else.
 */
package dev.ixravo.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/** Opens the permission-gated cheated recipe tree menu. */
public final class CheatedDaldaLorItem extends Item {
    public CheatedDaldaLorItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // The permission check runs on both sides, so an unpermitted player gets FAIL everywhere.
        if (!CheatedDaldaLorMenu.permitted(player)) return InteractionResult.FAIL;
        // Only the server opens the menu.
        if (!level.isClientSide()) CheatedDaldaLorMenu.open(player);
        return InteractionResult.SUCCESS;
    }
}
