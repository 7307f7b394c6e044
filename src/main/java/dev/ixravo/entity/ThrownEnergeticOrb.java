/*
 * Breaks blocks for the throwing player when the projectile lands on the server, then shows
 * particles and removes itself. onHit picks a centre block and passes each block of the 3×3×3 cube
 * around it to mine. mine skips any position the player may not edit, or any block an iron pickaxe
 * could not harvest. For the rest it runs a player-style break sequence, including Fabric's before
 * and after block-break events. The particles and discard happen even when there is no qualifying
 * owner and nothing is mined.
 */
package dev.ixravo.entity;

import dev.ixravo.EnergeticDiamondItems;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.GameMasterBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ThrownEnergeticOrb extends ThrowableItemProjectile
{
    public ThrownEnergeticOrb(final EntityType<? extends ThrownEnergeticOrb> entityType, final Level level)
    {
        super(entityType, level);
    }

    public ThrownEnergeticOrb(final ServerLevel level, final LivingEntity owner, final ItemStack stack)
    {
        super(ModEntities.THROWN_ENERGETIC_ORB, owner, level, stack);
    }

    @Override
    protected Item getDefaultItem()
    {
        return EnergeticDiamondItems.ENERGETIC_ORB;
    }

    @Override
    protected void onHit(final HitResult hitResult)
    {
        super.onHit(hitResult);
        // Mining, particles and discard happen only on the server level; the client copy returns
        // here.
        if (!(level() instanceof ServerLevel serverLevel))
        {
            return;
        }

        // Mining needs a living ServerPlayer owner in this same level; any other owner only gets
        // the particles.
        if (getOwner() instanceof ServerPlayer player && player.isAlive() && player.level() == serverLevel)
        {
            // A block hit centres on the struck block itself, not its face neighbour; other hits
            // use the block containing the hit point, e.g. (10.7, 64.2, -3.5) floors to (10, 64,
            // -4).
            final BlockPos center = hitResult instanceof BlockHitResult blockHit
                    ? blockHit.getBlockPos()
                    : BlockPos.containing(hitResult.getLocation());
            // A new iron pickaxe stack, not the player's held item, decides which tool-requiring
            // blocks may break and is passed to playerDestroy.
            final ItemStack digTool = new ItemStack(Items.IRON_PICKAXE);
            // The range is -1..+1 on each axis, 27 positions including the centre; the iterator
            // reuses one mutable position, so immutable() copies it before each call.
            for (final BlockPos pos : BlockPos.betweenClosed(center.offset(-1, -1, -1), center.offset(1, 1, 1)))
            {
                mine(serverLevel, player, pos.immutable(), digTool);
            }
        }
        final Vec3 location = hitResult.getLocation();
        serverLevel.sendParticles(ParticleTypes.HAPPY_VILLAGER, location.x, location.y, location.z, 14, 0.45,
                0.45, 0.45, 0.0);
        discard();
    }

    private static void mine(final ServerLevel level, final ServerPlayer player, final BlockPos pos, final ItemStack digTool)
    {
        // Positions outside build height, in unloaded chunks, beyond the world border, or that the
        // player may not interact with or is restricted from by game mode are skipped.
        if (!level.isInsideBuildHeight(pos) || !level.hasChunkAt(pos) || !level.getWorldBorder().isWithinBounds(pos)
                || !level.mayInteract(player, pos)
                || player.blockActionRestricted(level, pos, player.gameMode()))
        {
            return;
        }

        final BlockState state = level.getBlockState(pos);
        // && binds tighter than ||, so only liquid blocks that hold fluid are refused and
        // waterlogged blocks pass; negative destroy speed (bedrock reports -1) and game-master
        // blocks are also left.
        if (state.isAir() || !state.getFluidState().isEmpty() && state.getBlock() instanceof LiquidBlock
                || state.getDestroySpeed(level, pos) < 0.0F || state.getBlock() instanceof GameMasterBlock
                || state.requiresCorrectToolForDrops() && !digTool.isCorrectToolForDrops(state))
        {
            return;
        }

        final BlockEntity br = level.getBlockEntity(pos);
        // A BEFORE listener returning false vetoes the break of this position only; the loop
        // continues with the others.
        if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, pos, state, br))
        {
            return;
        }

        final Block block = state.getBlock();
        // playerWillDestroy runs before removal and its returned state goes to destroy; destroy,
        // playerDestroy (which drops the block's items using digTool) and the AFTER event run only
        // if removeBlock succeeded.
        final BlockState prev = block.playerWillDestroy(level, pos, state, player);
        if (level.removeBlock(pos, false))
        {
            block.destroy(level, pos, prev);
            block.playerDestroy(level, player, pos, state, br, digTool);
            PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, player, pos, state, br);
        }
    }
}
