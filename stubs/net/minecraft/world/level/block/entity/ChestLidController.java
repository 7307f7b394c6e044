// Stand-in for Minecraft's ChestLidController: moves a lid's openness toward open or closed each tick.
package net.minecraft.world.level.block.entity;

public class ChestLidController {
    private boolean shouldBeOpen;
    private float openness;
    private float oOpenness;

    public void shouldBeOpen(boolean open) {
        this.shouldBeOpen = open;
    }

    public void tickLid() {
        oOpenness = openness;
        openness = shouldBeOpen ? Math.min(openness + 0.1F, 1.0F) : Math.max(openness - 0.1F, 0.0F);
    }

    public float getOpenness(float partialTick) {
        return oOpenness + (openness - oOpenness) * partialTick;
    }
}
