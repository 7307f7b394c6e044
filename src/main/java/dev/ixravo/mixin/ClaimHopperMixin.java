/*
 * Checks hopper item moves between containers, and the pickup of loose item entities, against
 * ChunkClaims.automation. Each side is reduced to the positions it occupies, with a double
 * container counting both halves. Every source position is checked against every target position,
 * and one refused pair blocks the transfer. Checks run only when the source's level is a server
 * level.
 */
package dev.ixravo.mixin;

import dev.ixravo.multiplayer.ChunkClaims;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(HopperBlockEntity.class)
abstract class ClaimHopperMixin {
    @Inject(method = "addItem(Lnet/minecraft/world/Container;Lnet/minecraft/world/Container;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/core/Direction;)Lnet/minecraft/world/item/ItemStack;",
            at = @At("HEAD"), cancellable = true)
    private static void ixravo$hopper(Container from, Container to, ItemStack stack, Direction face,
            CallbackInfoReturnable<ItemStack> ci) {
        // Returning the stack unchanged reports that nothing was inserted, so the hopper keeps its
        // items.
        if (!transferAllowed(from, to)) ci.setReturnValue(stack);
    }

    @Unique
    private static List<GlobalPos> origins(Object object) {
        // Compound containers recurse into both halves, so a double chest yields two positions.
        if (object instanceof ClaimCompoundAccess compound) {
            ArrayList<GlobalPos> result = new ArrayList<>();
            result.addAll(origins(compound.ixravo$first()));
            result.addAll(origins(compound.ixravo$second()));
            return result;
        }
        if (object instanceof BlockEntity be && be.getLevel() != null) {
            return List.of(GlobalPos.of(be.getLevel().dimension(), be.getBlockPos()));
        }
        if (object instanceof Entity e) {
            return List.of(GlobalPos.of(e.level().dimension(), e.blockPosition()));
        }
        // Anything else, including a block entity with no level, yields no positions, so the pair
        // loop never runs and the transfer is allowed.
        return List.of();
    }

    @Unique
    private static Level world(Object object) {
        if (object instanceof BlockEntity b) return b.getLevel();
        if (object instanceof Entity e) return e.level();
        // A compound takes its level from its first half.
        if (object instanceof ClaimCompoundAccess c) return world(c.ixravo$first());
        return null;
    }

    @Unique
    private static boolean transferAllowed(Object from, Object to) {
        Level w = world(from);
        // Client-side sources and sources with no level skip the claim check entirely.
        if (!(w instanceof ServerLevel server)) return true;
        for (GlobalPos a : origins(from)) for (GlobalPos b : origins(to)) {
            // Each position is resolved in its own dimension, so pairs across dimensions still get
            // a level on each side.
            ServerLevel left = server.getServer().getLevel(a.dimension());
            ServerLevel right = server.getServer().getLevel(b.dimension());
            if (!ChunkClaims.automation(left, a.pos(), right, b.pos())) return false;
        }
        return true;
    }

    @Inject(method = "addItem(Lnet/minecraft/world/Container;Lnet/minecraft/world/entity/item/ItemEntity;)Z",
            at = @At("HEAD"), cancellable = true)
    private static void ixravo$looseItem(Container target, ItemEntity item,
            CallbackInfoReturnable<Boolean> ci) {
        // The item entity is the source; returning false reports that nothing was picked up.
        if (!transferAllowed(item, target)) ci.setReturnValue(false);
    }
}
