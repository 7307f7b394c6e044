// Stand-in for Minecraft's PoiManager: points of interest by position, searched in a square or by distance.
package net.minecraft.world.entity.ai.village.poi;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;

public class PoiManager {
    private final Map<BlockPos, PoiRecord> records = new HashMap<>();

    public PoiManager() {
    }

    public void add(BlockPos pos, Holder<PoiType> type) {
        records.put(pos.immutable(), new PoiRecord(pos.immutable(), type));
    }

    public void remove(BlockPos pos) {
        records.remove(pos);
    }

    public Stream<PoiRecord> getInSquare(Predicate<Holder<PoiType>> type, BlockPos center, int radius, Occupancy occupancy) {
        List<PoiRecord> found = new ArrayList<>();
        for (PoiRecord record : records.values()) {
            BlockPos pos = record.getPos();
            // Unlike Minecraft, the occupancy argument is never checked, so occupied and free
            // points both match.
            if (Math.abs(pos.getX() - center.getX()) <= radius && Math.abs(pos.getZ() - center.getZ()) <= radius
                    && type.test(record.getPoiType()))
                found.add(record);
        }
        return found.stream();
    }

    private Stream<PoiRecord> getInRange(Predicate<Holder<PoiType>> type, BlockPos center, int radius) {
        // Passes ANY, so find and findClosest ignore their occupancy too, unlike Minecraft.
        return getInSquare(type, center, radius, Occupancy.ANY).filter(record -> record.getPos().distSqr(center) <= (double) radius * radius);
    }

    public Optional<BlockPos> find(Predicate<Holder<PoiType>> type, Predicate<BlockPos> filter, BlockPos center, int radius, Occupancy occupancy) {
        return getInRange(type, center, radius).map(PoiRecord::getPos).filter(filter).findFirst();
    }

    public Optional<BlockPos> findClosest(Predicate<Holder<PoiType>> type, Predicate<BlockPos> filter, BlockPos center, int radius, Occupancy occupancy) {
        return getInRange(type, center, radius).map(PoiRecord::getPos).filter(filter).min(Comparator.comparingDouble(pos -> pos.distSqr(center)));
    }

    public enum Occupancy {
        HAS_SPACE,
        IS_OCCUPIED,
        ANY
    }
}
