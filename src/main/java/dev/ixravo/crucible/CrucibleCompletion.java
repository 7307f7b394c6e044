/*
 * Turns every chest, storage chest and barrel in a bank area into a goblin lockbox holding the
 * same items, facing and custom name, then records a dungeon location and fills the bank with
 * guards. Returns how many containers were converted.
 */
package dev.ixravo.crucible;

import dev.ixravo.block.StorageChestBlock;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class CrucibleCompletion {
    public static int replaceVaults(ServerLevel world, BlockPos origin) {
        int count = 0;
        // Covers x within 27, y 0 to 32 and z within 28 of the origin, inside the bank area.
        for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-27,0,-28), origin.offset(27,32,28))) {
            BlockState state = world.getBlockState(pos); BlockEntity entity=world.getBlockEntity(pos);
            // Treasuries and lockboxes are skipped, so a second run does not convert them again.
            if (!(entity instanceof Container old) || entity instanceof CrucibleTreasury || entity instanceof GoblinLockbox || (!(state.getBlock() instanceof ChestBlock) && !(state.getBlock() instanceof StorageChestBlock) && !(state.getBlock() instanceof BarrelBlock))) continue;
            // Non-empty stacks are copied and packed to the front; items in slots 3 and 20 end up
            // in slots 0 and 1.
            List<ItemStack> stacks = new ArrayList<>(); for (int i=0;i<old.getContainerSize();i++) if (!old.getItem(i).isEmpty()) stacks.add(old.getItem(i).copy());
            // The throw stops the whole pass; vaults converted before it stay converted.
            if (stacks.size() > 27) throw new IllegalStateException("Vault has more than 27 occupied slots: " + pos);
            Component name = entity instanceof BaseContainerBlockEntity named ? named.getCustomName() : null;
            // Barrels have no horizontal facing and default to north. The old container is emptied
            // before its block is replaced.
            Direction facing = state.hasProperty(BlockStateProperties.HORIZONTAL_FACING) ? state.getValue(BlockStateProperties.HORIZONTAL_FACING) : Direction.NORTH; old.clearContent(); world.setBlock(pos, CrucibleContent.LOCKBOX.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, facing), 3);
            // The name is applied by building a lockbox item that carries it and copying that
            // item's components onto the box.
            GoblinLockbox box=(GoblinLockbox)world.getBlockEntity(pos); for(int i=0;i<stacks.size();i++)box.setItem(i,stacks.get(i)); if(name!=null){ItemStack namedStack=new ItemStack(CrucibleContent.LOCKBOX);namedStack.set(DataComponents.CUSTOM_NAME,name);box.applyComponentsFromItemStack(namedStack);} box.setChanged(); count++;
        }
        // The returned count covers conversions only, not guards placed by populate.
        GoblinDungeonLocations.get(world.getServer()).record(world, origin.offset(0,22,-24)); BankSecurity.populate(world, origin); return count;
    }
    private CrucibleCompletion() {}
}
