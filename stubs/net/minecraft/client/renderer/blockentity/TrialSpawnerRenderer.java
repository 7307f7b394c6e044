// Stand-in for Minecraft's TrialSpawnerRenderer: its helper that fills a spawner render state.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.renderer.blockentity.state.SpawnerRenderState;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

public class TrialSpawnerRenderer {
    public static void extractSpawnerData(SpawnerRenderState state, float partialTick, Entity entity,
            EntityRenderDispatcher dispatcher, double oSpin, double spin) {
        // A blank state stands in; Minecraft extracts the entity's state through the dispatcher.
        state.displayEntity = new EntityRenderState();
        state.spin = (float) (oSpin + (spin - oSpin) * partialTick);
        float size = Math.max(entity.getBbWidth(), entity.getBbHeight());
        state.scale = size > 1.0F ? 0.53125F / size : 0.53125F;
    }
}
