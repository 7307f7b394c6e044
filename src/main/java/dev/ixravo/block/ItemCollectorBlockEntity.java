/*
 * Collects dropped items from a box in front of the block and pushes them into adjacent
 * inventories, spending ender-pearl fuel energy per item moved. The menu reads length, width and
 * energy through setting and resizes the box through changeSetting. collect does the transfer and
 * acts only on its scheduled ticks.
 */
package dev.ixravo.block;

import dev.ixravo.GameplayConfig;
import dev.ixravo.ModBlocks;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class ItemCollectorBlockEntity extends FuelMachineBlockEntity
    implements MenuProvider {
    /**
     * Both sizes stay odd within MIN_RANGE..MAX_RANGE; an odd width makes the box exactly width
     * blocks wide, since it spans width/2 on each side.
     */
    public static final int MIN_RANGE = 3;
    public static final int MAX_RANGE = 33;
    private static final int INTERVAL = GameplayConfig.integer(
        "item_collector.interval_ticks", 8, 1, 1_200
    );
    private static final int FUEL_PER_PEARL = GameplayConfig.integer(
        "item_collector.fuel_per_pearl", 64, 1, 2_048
    );

    private int length = 3;
    private int width = 3;

    public ItemCollectorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.ITEM_COLLECTOR_ENTITY, pos, state,
            Items.ENDER_PEARL, FUEL_PER_PEARL);
    }

    int setting(int index) {
        return switch (index) {
            case 0 -> length;
            case 1 -> width;
            case 2 -> fuel.energy();
            default -> 0;
        };
    }

    // Buttons 8 to 10 step the matching setting down instead of up; odd sizes wrap around.
    boolean changeSetting(int index) {
        // Sizes move by 2 over 16 odd values, modulo 32: raising 33 gives (30 + 2) mod 32 = 0, so
        // 3, and lowering 3 gives -2 mod 32 = 30, so 33. Index 10 maps to 2, which, like any other
        // unknown index, returns false without marking the block changed.
        int step = index >= 8 && index < 11 ? -1 : 1;
        if (step < 0) {
            index -= 8;
        }
        switch (index) {
            case 0 -> length = MIN_RANGE +
                Math.floorMod(length - MIN_RANGE + 2 * step, MAX_RANGE - MIN_RANGE + 2);
            case 1 -> width = MIN_RANGE +
                Math.floorMod(width - MIN_RANGE + 2 * step, MAX_RANGE - MIN_RANGE + 2);
            default -> {
                return false;
            }
        }
        setChanged();
        return true;
    }

    @Override
    public Component getDisplayName() {
        return ModBlocks.ITEM_COLLECTOR.getName();
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new ItemCollectorMenu(id, inventory, this);
    }

    /**
     * Refill runs on every call, but transfer is skipped with no energy or off schedule; adding
     * the packed position to the game time staggers collectors that share an interval.
     */
    void collect(ServerLevel level) {
        BlockPos origin = getBlockPos();
        fuel.refill();
        if (fuel.energy() == 0
            || Math.floorMod(level.getGameTime() + origin.asLong(), INTERVAL) != 0) {
            return;
        }

        Direction front = getBlockState().getValue(BlockStateProperties.HORIZONTAL_FACING);
        Direction right = front.getClockWise();
        // Facing north with length 3 and width 5, the box runs from 1 to 3 blocks north, from 2
        // blocks west to 2 east, and from one block below to one above the block's level.
        BlockPos first = origin.relative(front).relative(right, -width / 2);
        BlockPos last = origin.relative(front, length).relative(right, width / 2);
        AABB area = AABB.encapsulatingFullBlocks(first.below(), last.above());
        // All six neighbours are candidates, checked in Direction order, and with none available
        // no drops are scanned.
        var outputs = Arrays.stream(Direction.values())
            .map(direction -> AdjacentInventory.output(level, origin, direction))
            .filter(AdjacentInventory.Output::available)
            .toList();
        if (outputs.isEmpty()) {
            return;
        }

        Vec3 center = Vec3.atCenterOf(origin);
        List<ItemEntity> drops = level.getEntitiesOfClass(
            ItemEntity.class, area,
            item -> item.isAlive() && !item.hasPickUpDelay()
        );
        // Nearest drops are tried first; drops still under pickup delay were already excluded.
        drops.sort(Comparator.comparingDouble(item -> item.distanceToSqr(center)));
        for (AdjacentInventory.Output output : outputs) {
            ItemEntity drop = drops.stream()
                .filter(item -> output.canAccept(level, item.getItem()))
                .findFirst()
                .orElse(null);
            if (drop == null) {
                continue;
            }
            ItemStack stack = drop.getItem();
            int count = stack.getCount();
            // At most as many items as stored energy are offered, and energy is consumed by the
            // number moved. The first output that takes anything ends the run, so each run moves
            // from one drop into one inventory.
            int offered = Math.min(count, fuel.energy());
            ItemStack remaining = output.insert(level, stack.copyWithCount(offered));
            int moved = offered - remaining.getCount();
            if (moved > 0) {
                if (moved == count) {
                    drop.discard();
                } else {
                    drop.setItem(stack.copyWithCount(count - moved));
                }
                fuel.consume(moved);
                return;
            }
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        fuel.read(
            input,
            input.getIntOr("Energy", 0),
            input.getIntOr("ReservePearls", input.getIntOr("Fuel", 0))
        );
        // Sizes are clamped, then forced odd, e.g. a stored 4 loads as 5; ReservePearls falls back
        // to the Fuel key when absent.
        length = Math.clamp(input.getIntOr("Length", MIN_RANGE), MIN_RANGE, MAX_RANGE) | 1;
        width = Math.clamp(input.getIntOr("Width", MIN_RANGE), MIN_RANGE, MAX_RANGE) | 1;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        fuel.write(output);
        output.putInt("Length", length);
        output.putInt("Width", width);
    }
}
