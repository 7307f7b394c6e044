// Stand-in for Minecraft's FarmlandBlock: tilled soil that remembers the soil it turns back into.
package net.minecraft.world.level.block;

public class FarmlandBlock extends Block {
    private final Block soil;

    public FarmlandBlock(Block soil, Properties properties) {
        super(properties);
        this.soil = soil;
    }

    public Block soil() {
        return soil;
    }
}
