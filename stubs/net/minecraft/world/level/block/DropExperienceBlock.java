// Stand-in for Minecraft's DropExperienceBlock: an ore that yields experience when mined.
package net.minecraft.world.level.block;

import net.minecraft.util.valueproviders.UniformInt;

public class DropExperienceBlock extends Block {
    /**
     * Stored but never dropped, unlike Minecraft.
     */
    private final UniformInt xpRange;

    public DropExperienceBlock(UniformInt xpRange, Properties properties) {
        super(properties);
        this.xpRange = xpRange;
    }
}
