// Stand-in for the host's copper item family behind Items.LIGHTNING_ROD (only the unaffected stage).
package net.minecraft.world.item;

public final class CopperItems {
    private final Item unaffected;

    CopperItems(Item unaffected) {
        this.unaffected = unaffected;
    }

    public CopperItems weathering() {
        return this;
    }

    public Item unaffected() {
        return unaffected;
    }
}
