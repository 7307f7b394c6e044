/*
 * Throws one sticky net per use. The held stack must pass GameplayConfig.content first. The server
 * then spawns a ThrownStickyNet from the player's rotation, plays a throw sound heard by nearby
 * clients and takes one item. A rejected stack gives FAIL on both sides and nothing else happens.
 */
package dev.ixravo.item;

import dev.ixravo.GameplayConfig;
import dev.ixravo.entity.ThrownStickyNet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Thrown net; also used for the tethering flame. */
public final class StickyNetItem extends Item {
    public StickyNetItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level world, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Checked before the side test, so the client also refuses and shows no swing.
        if (!GameplayConfig.content(stack)) {
            return InteractionResult.FAIL;
        }
        if (world instanceof ServerLevel server) {
            // Speed 1.5 and inaccuracy 1.0, matching the orb and the torch.
            Projectile.spawnProjectileFromRotation(ThrownStickyNet::new, server, stack, player, 0, 1.5F, 1.0F);
            // The null player argument sends the sound to all nearby clients, the thrower
            // included.
            world.playSound(null, player.blockPosition(), SoundEvents.SNOWBALL_THROW,
                    SoundSource.PLAYERS, 0.5F, 0.8F);
            // Consumes one, except for players with infinite materials.
            stack.consume(1, player);
        }
        // Both sides answer SUCCESS so the client shows the swing.
        return InteractionResult.SUCCESS;
    }
}
