/*
 * Lets a pebble block item be thrown as a ThrownPebble by default, and placed as a block only
 * while sneaking.
 */
package dev.ixravo.item;

import dev.ixravo.GameplayConfig;
import dev.ixravo.entity.ThrownPebble;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public final class PebbleItem extends BlockItem {
    public PebbleItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext c) {
        // Without a player there is nothing to throw from, so use on a block is passed on.
        return c.getPlayer() == null ? InteractionResult.PASS
                : c.getPlayer().isShiftKeyDown() ? super.useOn(c) : use(c.getLevel(), c.getPlayer(), c.getHand());
    }

    @Override
    public InteractionResult use(Level world, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Disabled content makes the use fail without throwing or consuming anything.
        if (!GameplayConfig.content(stack)) {
            return InteractionResult.FAIL;
        }
        // Only the server spawns the projectile, sets the cooldown and consumes one pebble; the
        // client just returns SUCCESS.
        if (world instanceof ServerLevel server) {
            // Launched in the direction the player faces, with speed 1.5 and inaccuracy 1.0.
            Projectile.spawnProjectileFromRotation(ThrownPebble::new, server, stack, player, 0, 1.5F, 1.0F);
            world.playSound(null, player.blockPosition(), SoundEvents.SNOWBALL_THROW,
                    SoundSource.PLAYERS, 0.5F, 1.1F);
            // The cooldown defaults to 8 ticks and is clamped to 0..1200.
            player.getCooldowns().addCooldown(stack,
                    GameplayConfig.integer("early_survival.pebble_throw_cooldown_ticks", 8, 0, 1200));
            stack.consume(1, player);
        }
        return InteractionResult.SUCCESS;
    }
}
