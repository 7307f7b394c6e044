/*
 * Builds the list of text lines a player's visor shows for the block at a position. Type-specific
 * readouts come first for hives, tanks, solar parts, liquid storages and pipes, followed by crop
 * age and redstone power taken from the block state. After that, anything placed behind the
 * canInspect gate is withheld when the block is a container the player may not inspect.
 * addInventory condenses a container into a slot count, up to three stacks and a remainder count,
 * and every line except the solar ones is a translation key under one shared prefix.
 */
package dev.ixravo.block;

import dev.ixravo.solar.SolarBlock;
import dev.ixravo.solar.SolarBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariantAttributes;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BeehiveBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BeehiveBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;

/** The diagnostic visor's text snapshot of a targeted block. Locked or loot-table containers
 * reveal no contents. */
public final class VisorBlockDetails {
    private VisorBlockDetails() {
    }

    /**
     * The block-entity readouts form an if/else chain, so a block entity matching several types
     * only gets the first matching branch. The state-based lines after the chain apply to any
     * block.
     */
    public static List<Component> read(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(pos);
        BlockEntity block = level.getBlockEntity(pos);
        List<Component> lines = new ArrayList<>();
        if (block instanceof BeehiveBlockEntity hive) {
            // Bee count out of 3 and honey level out of 5 share one line, joined by a middle dot.
            lines.add(text("hive_bees", hive.getOccupantCount(), 3)
                    .append(" · ").append(text("hive_honey", state.getValue(BeehiveBlock.HONEY_LEVEL), 5)));
            // The cast assumes every hive block entity implements BloomWax. A wax type of 0 adds
            // nothing, 1 names the wardbloom wax, and any other value names the tetherbloom wax.
            int wax = ((BloomWax) hive).ixravo$waxType();
            if (wax != 0) lines.add(Component.translatable(wax == 1
                    ? "item.experience_works.wardbloom_wax" : "item.experience_works.tetherbloom_wax"));
        } else if (block instanceof TankBlockEntity tank) {
            // A blank fluid variant means the tank holds one of its own liquids, named through
            // liquidName. Otherwise the Fabric variant's display name is used.
            lines.add(text("fluid_tank", tank.liquidAmount(), tank.liquidCapacity(),
                    tank.fluidVariant().isBlank() ? liquidName(tank.fluid())
                            : FluidVariantAttributes.getName(tank.fluidVariant())));
        } else if (block instanceof SolarBlockEntity solar) {
            // Electricity is divided by 1000 and printed with three decimals in the root locale,
            // so the separator does not depend on the server locale; for example 12345 shows as
            // 12.345.
            lines.add(Component.literal("Sun power: " + solar.power() + " · Electricity: "
                    + String.format(Locale.ROOT, "%.3f", solar.electricity() / 1000.0)));
            if (solar.kind() == SolarBlock.Kind.COMPRESSOR) lines.add(Component.literal("Lava: "
                    + solar.liquidAmount() + " / " + solar.liquidCapacity() + " mB"));
            if (solar.kind() == SolarBlock.Kind.CONTROL || solar.kind() == SolarBlock.Kind.SHIELD) {
                lines.add(Component.literal(solar.farm().reason()));
                // Heat is an integer percentage of the limit and truncates; for example heat 37
                // with limit 120 gives 3700 / 120 = 30%.
                lines.add(Component.literal("Heat: " + solar.heat() * 100 / solar.heatLimit()
                        + "% · Shield: " + solar.integrity() + "%"));
            }
        } else if (block instanceof LiquidStorage storage) {
            lines.add(text("fluid_tank", storage.liquidAmount(), storage.liquidCapacity(),
                    liquidName(storage.liquidType())));
        } else if (block instanceof ItemPipeBlockEntity pipe) {
            // A pipe adds a cargo line and a liquid line, each only when that part is present.
            if (!pipe.cargo().isEmpty()) lines.add(itemLine(pipe.cargo()));
            if (pipe.liquidFlow() != null) lines.add(pipe.liquidFlow().variant().isBlank()
                    ? liquidName(pipe.liquidFlow().liquid())
                    : FluidVariantAttributes.getName(pipe.liquidFlow().variant()));
        }
        if (state.getBlock() instanceof CropBlock crop) {
            lines.add(text("crop_growth", crop.getAge(state), crop.getMaxAge()));
        }
        // A state carrying both POWERED and POWER gets one line for each.
        if (state.hasProperty(BlockStateProperties.POWERED)) {
            lines.add(text(state.getValue(BlockStateProperties.POWERED) ? "powered" : "unpowered"));
        }
        if (state.hasProperty(BlockStateProperties.POWER)) {
            lines.add(text("signal", state.getValue(BlockStateProperties.POWER)));
        }
        // Returning here for an uninspectable container also hides the spawner, machine and
        // reconstructor lines below, not just the contents.
        if (block instanceof Container && !canInspect(player, pos)) return lines;
        if (block instanceof AdaptiveSpawnerBlockEntity spawner && spawner.displayType() != null) {
            lines.add(text("spawner_mob", spawner.displayType().getDescription()));
        }
        if (block instanceof FuelMachineBlockEntity machine) {
            lines.add(text("machine_energy", machine.fuel.energy()));
        }
        if (block instanceof AtomicReconstructorBlockEntity recycler) {
            lines.add(text("atomic_soup", recycler.setting(0)));
        }

        // Container contents are shown only when not locked and not waiting on a loot table.
        if (block instanceof Container inventory) {
            // A doppel chest shows whatever inventory its source resolves to for this player. When
            // nothing resolves, an unavailable line ends the read.
            if (block instanceof DoppelChestBlockEntity mirror) {
                inventory = mirror.source(player);
                if (inventory == null) {
                    lines.add(Component.translatable("item.experience_works.doppel.unavailable"));
                    return lines;
                }
            } else if (state.getBlock() instanceof ChestBlock chest && state.getValue(ChestBlock.TYPE) != ChestType.SINGLE) {
                // Both double-chest halves are shown identically; each still requires its own player permission.
                BlockPos partner = ChestBlock.getConnectedBlockPos(pos, state);
                // The targeted half already passed canInspect above, so only the partner half is
                // checked here. If the partner fails, the read ends without contents.
                if (!canInspect(player, partner)) return lines;
                // The combined container spans both halves, so the slot count and preview cover
                // the whole double chest.
                inventory = ChestBlock.getContainer(chest, state, level, pos, true);
            }
            // The loot-table test is repeated because the inventory may now be a doppel source or
            // a combined chest, whereas canInspect only examined the targeted block entity.
            if (inventory != null && (!(inventory instanceof RandomizableContainer loot) || loot.getLootTable() == null)) {
                addInventory(lines, inventory);
            }
        }
        return lines;
    }

    /**
     * An unloaded chunk answers false before any block entity lookup, so inspecting never loads
     * terrain. A block entity that is neither a loot container nor a BaseContainerBlockEntity
     * passes on interaction permission alone.
     */
    private static boolean canInspect(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.level();
        if (!level.hasChunkAt(pos) || !level.mayInteract(player, pos)) return false;
        BlockEntity block = level.getBlockEntity(pos);
        return (!(block instanceof RandomizableContainer loot) || loot.getLootTable() == null)
                && (!(block instanceof BaseContainerBlockEntity container) || !container.isLocked());
    }

    /**
     * Every non-empty slot is counted, but only the first three in slot order are previewed; for
     * example 7 occupied of 27 gives "7 / 27", three stack lines and a "more" line for 4.
     */
    private static void addInventory(List<Component> lines, Container inventory) {
        List<ItemStack> preview = new ArrayList<>();
        int occupied = 0;
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (!stack.isEmpty()) {
                occupied++;
                if (preview.size() < 3) preview.add(stack);
            }
        }
        lines.add(text("slots", occupied, inventory.getContainerSize()));
        for (ItemStack stack : preview) lines.add(itemLine(stack));
        if (occupied > preview.size()) lines.add(text("more_stacks", occupied - preview.size()));
    }

    private static Component itemLine(ItemStack stack) {
        return text("item_stack", stack.getCount(), stack.getHoverName());
    }

    /**
     * The switch expression must cover every Liquid constant, so adding one will not compile until
     * it is mapped here. EMPTY and OTHER share the empty label.
     */
    private static Component liquidName(TankBlockEntity.Liquid liquid) {
        return Component.translatable(switch (liquid) {
            case LAVA -> "block.minecraft.lava";
            case WATER -> "block.minecraft.water";
            case MILK -> "item.minecraft.milk_bucket";
            case XP -> "block.experience_works.liquid_xp";
            case SOUP -> "fluid.experience_works.atomic_soup";
            case EMPTY, OTHER -> "hud.experience_works.target.empty";
        });
    }

    /**
     * The arguments become translation arguments, so numbers and nested components are substituted
     * into the translated text.
     */
    private static MutableComponent text(String key, Object... args) {
        return Component.translatable("hud.experience_works.target." + key, args);
    }
}
