/*
 * Validates a solar farm around a sun by breadth-first flood fill: every block that is not a
 * harvester, control, shield or sun counts as interior, and harvesters and controls touched by the
 * fill form the shell. The fill fails if it leaves the configured cube, reaches unloaded chunks,
 * meets another sun or shield, or grows past the interior limit. A formed farm reports its
 * controls, its shell, the shell blocks with a clear line to the sun and the strongest redstone
 * signal at any control.
 */
package dev.ixravo.solar;

import dev.ixravo.GameplayConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

public final class SolarFarm {

    /**
     * A shell block and how many of its faces, 1 to 6, see the sun.
     */
    public record Receiver(BlockPos pos, int faces) {
    }

    /**
     * Lists are sorted by packed position; invalid results carry empty lists, signal 0 and formed
     * false.
     */
    public record Result(
            boolean formed,
            List<Receiver> receivers,
            List<BlockPos> controls,
            List<BlockPos> boundary,
            int signal,
            String reason
    ) {
        public static Result invalid(String reason) {
            return new Result(false, List.of(), List.of(), List.of(), 0, reason);
        }

        /**
         * Total seeing faces across receivers, e.g. two receivers with 3 and 1 faces give 4.
         */
        public int visibleFaces() {
            return receivers.stream().mapToInt(Receiver::faces).sum();
        }
    }

    public static Result inspect(ServerLevel level, BlockPos center) {
        // Radius bounds each axis separately, so the search region is a cube of side 2 * radius +
        // 1 around the center; limit caps how many cells, the center included, may be interior.
        int radius = SolarContent.setting("farm_max_radius", 16, 1, 32);
        int limit = SolarContent.setting("farm_max_interior", 4096, 1, 32_768);
        Set<BlockPos> inside = new HashSet<>();
        Set<BlockPos> shell = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        inside.add(center);
        queue.add(center);
        // Flood-fill the interior from the sun; harvesters and controls form the enclosing shell
        while (!queue.isEmpty()) {
            BlockPos pos = queue.remove();
            for (Direction side : Direction.values()) {
                BlockPos next = pos.relative(side);
                // Cells already classified are not rechecked, which also keeps the center from
                // being tested as a second sun.
                if (inside.contains(next) || shell.contains(next)) continue;
                // Example: with radius 16 and the sun at x = 0, reaching x = 17 means the walls
                // have a gap, so the enclosure fails.
                if (Math.abs(next.getX() - center.getX()) > radius
                        || Math.abs(next.getY() - center.getY()) > radius
                        || Math.abs(next.getZ() - center.getZ()) > radius) {
                    return Result.invalid("Open or oversized enclosure");
                }
                if (!level.isInWorldBounds(next) || !level.hasChunkAt(next)) {
                    return Result.invalid("Enclosure is not fully loaded");
                }
                BlockState state = level.getBlockState(next);
                // Any other block, solid or not, is treated as interior.
                if (state.is(SolarContent.HARVESTER) || state.is(SolarContent.CONTROL)) {
                    if (!GameplayConfig.content(state)) {
                        return Result.invalid("Disabled solar component");
                    }
                    shell.add(next);
                } else if (state.is(SolarContent.SHIELD) || state.is(SolarContent.SUN)) {
                    return Result.invalid("Only one sun is allowed per enclosure");
                } else {
                    // With the default 4096, once 4096 cells are interior the next new one fails
                    // the farm.
                    if (inside.size() >= limit) return Result.invalid("Open or oversized enclosure");
                    inside.add(next);
                    queue.add(next);
                }
            }
        }
        // Controls are sorted by packed position so the list order is stable.
        List<BlockPos> controls = shell.stream()
                .filter(p -> level.getBlockState(p).is(SolarContent.CONTROL))
                .sorted(Comparator.comparingLong(BlockPos::asLong))
                .toList();
        if (controls.isEmpty()) return Result.invalid("Needs a solar farm control block");
        List<Receiver> receivers = new ArrayList<>();
        for (BlockPos pos : shell) {
            int faces = 0;
            for (Direction side : Direction.values()) {
                if (!inside.contains(pos.relative(side))) continue;
                // The ray starts 0.501 past the block centre on the inward face, just outside the
                // shell block so its own collider does not stop it.
                Vec3 start = Vec3.atCenterOf(pos).add(
                        side.getStepX() * 0.501D,
                        side.getStepY() * 0.501D,
                        side.getStepZ() * 0.501D
                );
                Vec3 end = Vec3.atCenterOf(center);
                Vec3 inward = new Vec3(side.getStepX(), side.getStepY(), side.getStepZ());
                // Faces whose normal points away from or across the sun (non-positive dot product)
                // are skipped.
                if (end.subtract(start).dot(inward) <= 0D) continue;
                BlockHitResult hit = level.clip(new ClipContext(
                        start,
                        end,
                        ClipContext.Block.COLLIDER,
                        ClipContext.Fluid.NONE,
                        CollisionContext.empty()
                ));
                // A face counts if nothing is hit or the first collider hit is the sun itself.
                if (hit.getType() == HitResult.Type.MISS || hit.getBlockPos().equals(center)) faces++;
            }
            if (faces > 0) receivers.add(new Receiver(pos, faces));
        }
        receivers.sort(Comparator.comparingLong(receiver -> receiver.pos.asLong()));
        // Strongest neighbouring redstone signal over all controls, 0 if none.
        int signal = controls.stream().mapToInt(level::getBestNeighborSignal).max().orElse(0);
        return new Result(
                true,
                List.copyOf(receivers),
                controls,
                shell.stream().sorted(Comparator.comparingLong(BlockPos::asLong)).toList(),
                signal,
                receivers.isEmpty() ? "Enclosed; no visible harvesting faces" : "Solar farm formed"
        );
    }

    private SolarFarm() {
    }
}
