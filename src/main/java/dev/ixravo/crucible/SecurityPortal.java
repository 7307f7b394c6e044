/*
 * Block entity that periodically spawns bank guards while security fire burns on both its west and
 * east sides. Each tick it checks the config feature and finds the bank from the nearest recorded
 * dungeon entrance. It confirms it sits inside that bank, then spawns through BankSecurity on a
 * depth-scaled interval when a player is near and the guard count is below the cap.
 */
package dev.ixravo.crucible;

import dev.ixravo.GameplayConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class SecurityPortal extends BlockEntity {
    public SecurityPortal(BlockPos pos, BlockState state) {
        super(CrucibleContent.PORTAL_ENTITY, pos, state);
    }

    public boolean complete(ServerLevel world) {
        // Both horizontal neighbours on the X axis must be security fire; a single fire is not
        // enough.
        return world.getBlockState(worldPosition.west()).is(CrucibleContent.SECURITY_FIRE)
                && world.getBlockState(worldPosition.east()).is(CrucibleContent.SECURITY_FIRE);
    }

    public void tick(ServerLevel world) {
        if (!GameplayConfig.feature("crucible_security") || !complete(world)) return;
        // The bank origin is taken as 22 blocks below and 24 blocks toward +Z from the nearest
        // entrance in this dimension.
        var bank = GoblinDungeonLocations.get(world.getServer()).nearest(world.dimension(), worldPosition)
                .map(position -> position.pos().offset(0, -22, 24)).orElse(null);
        if (bank == null || !BankSecurity.inside(bank, worldPosition)) return;
        // Same floor formula as the lockbox loot depth, clamped to 0 to 3.
        int depth = Math.clamp((worldPosition.getY() - bank.getY()) / 7, 0, 3);
        // Deeper floors spawn less often; with a base of 60 ticks, depth 2 gives a 180-tick
        // interval.
        int interval = BankSecurity.number("portal_interval_ticks", 60, 20, 1200) * (depth + 1);
        // Adding the packed position staggers portals that share an interval; floorMod keeps the
        // result non-negative when the sum is negative.
        if (Math.floorMod(world.getGameTime() + worldPosition.asLong(), interval) != 0
                || world.getNearestPlayer(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5,
                worldPosition.getZ() + 0.5, 48, false) == null) return;
        var offender = BankSecurity.offender(world, bank);
        // Without an offender the lower patrol count limits guards; with one the larger guard cap
        // applies.
        int cap = offender == null
                ? BankSecurity.number("patrol_count", 20, 0, 64)
                : BankSecurity.number("guard_cap", 48, 20, 128);
        if (BankSecurity.guards(world, bank).size() < cap) {
            // The guard appears two blocks north of the portal.
            BankSecurity.spawn(world, bank, worldPosition.north(2), offender);
        }
    }
}
