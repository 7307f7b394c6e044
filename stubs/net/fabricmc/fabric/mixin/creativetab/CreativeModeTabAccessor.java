// Stand-in for Fabric's CreativeModeTabAccessor: write access to a creative tab's row and column.
package net.fabricmc.fabric.mixin.creativetab;

import net.minecraft.world.item.CreativeModeTab;

public interface CreativeModeTabAccessor {
    void setRow(CreativeModeTab.Row row);

    void setColumn(int column);
}
