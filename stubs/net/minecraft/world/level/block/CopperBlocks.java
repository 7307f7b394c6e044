// Stand-in for the host's copper block family behind Blocks.COPPER_BLOCK and Blocks.CUT_COPPER (only the unaffected stage).
package net.minecraft.world.level.block;

public final class CopperBlocks {
    private final Block unaffected;
    private final CopperBlocks waxed;

    CopperBlocks(Block unaffected, CopperBlocks waxed) {
        this.unaffected = unaffected;
        this.waxed = waxed;
    }

    public Block unaffected() {
        return unaffected;
    }

    public CopperBlocks waxed() {
        return waxed == null ? this : waxed;
    }
}
