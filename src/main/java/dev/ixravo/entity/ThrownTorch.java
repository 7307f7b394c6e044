/*
 * Runs a thrown torch's life on the server: tick ends an overlong flight, and onHit tries to place
 * a torch. Every server path that removes the entity without placing a torch calls refund. refund
 * drops one copy of the carried item at the projectile unless the owner has infinite materials.
 * onHit chooses the target cell and face, and place applies permission and replaceability checks
 * before choosing a wall or standing state.
 */
package dev.ixravo.entity;

import dev.ixravo.GameplayConfig;
import dev.ixravo.ModBlocks;
import dev.ixravo.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * A thrown torch. Where it lands it places a torch; if it can't, or if it flies too long,
 * the torch is dropped back as an item.
 */
public final class ThrownTorch extends ThrowableItemProjectile
{
    public ThrownTorch(final EntityType<? extends ThrownTorch> type, final Level level)
    {
        super(type, level);
    }

    public ThrownTorch(final ServerLevel level, final LivingEntity owner, final ItemStack stack)
    {
        // The projectile carries a single item regardless of the thrown stack's size.
        super(ModEntities.THROWN_TORCH, owner, level, stack.copyWithCount(1));
    }

    @Override
    protected Item getDefaultItem()
    {
        return ModItems.THROWABLE_TORCH;
    }

    @Override
    public void tick()
    {
        super.tick();
        // The isRemoved check stops a torch that hit and was discarded during super.tick() from
        // being refunded again; the lifetime is read from config on every tick.
        if (!isRemoved() && level() instanceof ServerLevel serverLevel
                && tickCount >= GameplayConfig.integer("throwable_torch.lifetime_ticks", 1_200, 20, 12_000))
        {
            refund(serverLevel);
            discard();
        }
    }

    @Override
    protected void onHit(final HitResult hitResult)
    {
        super.onHit(hitResult);
        if (!(level() instanceof ServerLevel serverLevel))
        {
            return;
        }

        boolean placed = false;
        // Placement needs a living, non-spectator owner in this level, and GameplayConfig.content
        // must allow the carried item; otherwise placed stays false and the item is refunded.
        if (getOwner() instanceof ServerPlayer player && player.isAlive() && !player.isSpectator()
                && player.level() == serverLevel && GameplayConfig.content(getItem()))
        {
            // A block hit targets the neighbour on the struck face, e.g. the top of (5, 64, 5)
            // gives (5, 65, 5) with face UP; other hits use the cell containing the hit point with
            // face UP, so a standing torch is tried first.
            final BlockPos target = hitResult instanceof BlockHitResult blockHit
                    ? blockHit.getBlockPos().relative(blockHit.getDirection())
                    : BlockPos.containing(hitResult.getLocation());
            final Direction face = hitResult instanceof BlockHitResult blockHit
                    ? blockHit.getDirection() : Direction.UP;
            placed = place(serverLevel, player, target, face);
        }
        if (!placed)
        {
            refund(serverLevel);
        }
        discard();
    }

    private boolean place(final ServerLevel level, final ServerPlayer player, final BlockPos pos, final Direction face)
    {
        // Any failing check returns false, which makes onHit refund the item; mayUseItemAt also
        // receives the face and the carried item.
        if (!level.hasChunkAt(pos) || level.isOutsideBuildHeight(pos)
                || !level.getWorldBorder().isWithinBounds(pos) || !level.mayInteract(player, pos)
                || !player.mayUseItemAt(pos, face, getItem())
                || player.blockActionRestricted(level, pos, player.gameMode()))
        {
            return false;
        }

        final BlockState existing = level.getBlockState(pos);
        // Only a replaceable cell with no fluid and no block entity is used, so water or
        // waterlogged cells are refused.
        if (!existing.canBeReplaced() || !existing.getFluidState().isEmpty() || existing.hasBlockEntity())
        {
            return false;
        }

        // A side-face hit gives a wall torch whose FACING equals the struck face, pointing away
        // from that wall; UP or DOWN gives a standing torch.
        BlockState torch = face.getAxis().isHorizontal()
                ? ModBlocks.THROWABLE_WALL_TORCH.defaultBlockState().setValue(WallTorchBlock.FACING, face)
                : ModBlocks.THROWABLE_TORCH.defaultBlockState();
        // Fallback order: the preferred state, then a standing torch, then the first horizontal
        // direction whose wall torch survives; torch stays null if none does.
        if (!torch.canSurvive(level, pos))
        {
            torch = ModBlocks.THROWABLE_TORCH.defaultBlockState();
            if (!torch.canSurvive(level, pos))
            {
                torch = null;
                for (final Direction direction : Direction.Plane.HORIZONTAL)
                {
                    final BlockState candidate = ModBlocks.THROWABLE_WALL_TORCH.defaultBlockState()
                            .setValue(WallTorchBlock.FACING, direction);
                    if (candidate.canSurvive(level, pos))
                    {
                        torch = candidate;
                        break;
                    }
                }
            }
        }
        // Flag 3 updates neighbours and sends the change to clients; the chosen state must also
        // pass GameplayConfig.content.
        if (torch == null || !GameplayConfig.content(torch) || !level.setBlock(pos, torch, 3))
        {
            return false;
        }

        // Sound and game event follow only a successful setBlock; the null player lets every
        // nearby player hear the sound, including the owner.
        level.playSound(null, pos, SoundEvents.WOOD_PLACE, SoundSource.BLOCKS, 1.0F, 0.8F);
        level.gameEvent(player, GameEvent.BLOCK_PLACE, pos);
        return true;
    }

    private void refund(final ServerLevel level)
    {
        // Owners with infinite materials get nothing back; everyone else gets one copy of the
        // carried item at the projectile's position.
        if (getOwner() instanceof final Player player && player.hasInfiniteMaterials())
        {
            return;
        }
        spawnAtLocation(level, getItem().copyWithCount(1));
    }
}
