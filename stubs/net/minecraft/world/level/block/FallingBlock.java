// Stand-in for Minecraft's FallingBlock: a block that falls when unsupported (falling is not simulated).
package net.minecraft.world.level.block;

public class FallingBlock extends Block {
    public FallingBlock(Properties properties) {
        super(properties);
    }
}
