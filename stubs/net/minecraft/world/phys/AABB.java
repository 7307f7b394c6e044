// Stand-in for Minecraft's AABB: an axis-aligned box of doubles with the math the mod calls.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class AABB {
    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    public AABB(BlockPos pos) {
        this(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
    }

    public AABB(Vec3 from, Vec3 to) {
        this(from.x, from.y, from.z, to.x, to.y, to.z);
    }

    public static AABB ofSize(Vec3 center, double xSize, double ySize, double zSize) {
        return new AABB(center.x - xSize / 2, center.y - ySize / 2, center.z - zSize / 2,
                center.x + xSize / 2, center.y + ySize / 2, center.z + zSize / 2);
    }

    public static AABB encapsulatingFullBlocks(BlockPos a, BlockPos b) {
        return new AABB(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ()),
                Math.max(a.getX(), b.getX()) + 1, Math.max(a.getY(), b.getY()) + 1, Math.max(a.getZ(), b.getZ()) + 1);
    }

    public static BlockHitResult clip(Iterable<AABB> boxes, Vec3 from, Vec3 to, BlockPos pos) {
        BlockHitResult best = null;
        double bestDistance = Double.MAX_VALUE;
        for (AABB box : boxes) {
            AABB moved = box.move(pos);
            double[] t = {1.0};
            Direction face = moved.hitFace(from, to, t);
            if (face != null && t[0] < bestDistance) {
                bestDistance = t[0];
                Vec3 at = from.lerp(to, t[0]);
                best = new BlockHitResult(at, face, pos, false);
            }
        }
        return best;
    }

    /**
     * Both planes of every axis are tested, whatever way the ray points, so a ray that starts
     * inside a box reports the face it leaves. Minecraft's AABB.clip tests only the face the ray
     * enters. It also skips an axis whose step is within 1e-7 of zero, where this stub skips only
     * an exact zero.
     */
    private Direction hitFace(Vec3 from, Vec3 to, double[] t) {
        double dx = to.x - from.x;
        double dy = to.y - from.y;
        double dz = to.z - from.z;
        Direction face = null;
        face = slab(from.x, dx, minX, from, dx, dy, dz, t, face, Direction.WEST, 0);
        face = slab(from.x, dx, maxX, from, dx, dy, dz, t, face, Direction.EAST, 0);
        face = slab(from.y, dy, minY, from, dx, dy, dz, t, face, Direction.DOWN, 1);
        face = slab(from.y, dy, maxY, from, dx, dy, dz, t, face, Direction.UP, 1);
        face = slab(from.z, dz, minZ, from, dx, dy, dz, t, face, Direction.NORTH, 2);
        face = slab(from.z, dz, maxZ, from, dx, dy, dz, t, face, Direction.SOUTH, 2);
        return face;
    }

    private Direction slab(double start, double delta, double plane, Vec3 from, double dx, double dy, double dz,
            double[] t, Direction current, Direction side, int axis) {
        if (delta == 0) return current;
        double hit = (plane - start) / delta;
        if (hit < 0 || hit >= t[0]) return current;
        double x = from.x + dx * hit;
        double y = from.y + dy * hit;
        double z = from.z + dz * hit;
        boolean inside = (axis == 0 || x >= minX - 1e-7 && x <= maxX + 1e-7)
                && (axis == 1 || y >= minY - 1e-7 && y <= maxY + 1e-7)
                && (axis == 2 || z >= minZ - 1e-7 && z <= maxZ + 1e-7);
        if (!inside) return current;
        t[0] = hit;
        return side;
    }

    public AABB move(double dx, double dy, double dz) {
        return new AABB(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz);
    }

    public AABB move(BlockPos pos) {
        return move(pos.getX(), pos.getY(), pos.getZ());
    }

    public AABB move(Vec3 offset) {
        return move(offset.x, offset.y, offset.z);
    }

    public AABB inflate(double x, double y, double z) {
        return new AABB(minX - x, minY - y, minZ - z, maxX + x, maxY + y, maxZ + z);
    }

    public AABB inflate(double amount) {
        return inflate(amount, amount, amount);
    }

    public AABB deflate(double amount) {
        return inflate(-amount);
    }

    public boolean intersects(AABB other) {
        return minX < other.maxX && maxX > other.minX && minY < other.maxY && maxY > other.minY
                && minZ < other.maxZ && maxZ > other.minZ;
    }

    public boolean contains(Vec3 point) {
        return point.x >= minX && point.x < maxX && point.y >= minY && point.y < maxY && point.z >= minZ && point.z < maxZ;
    }

    public Vec3 getCenter() {
        return new Vec3((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2);
    }

    @Override
    public boolean equals(Object o) {
        // Bounds are compared with ==, so 0.0 equals -0.0 and NaN never matches. Minecraft's AABB
        // compares each bound with Double.compare.
        return o instanceof AABB b && b.minX == minX && b.minY == minY && b.minZ == minZ
                && b.maxX == maxX && b.maxY == maxY && b.maxZ == maxZ;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(minX, minY, minZ, maxX, maxY, maxZ);
    }

    @Override
    public String toString() {
        return "AABB[" + minX + ", " + minY + ", " + minZ + "] -> [" + maxX + ", " + maxY + ", " + maxZ + "]";
    }
}
