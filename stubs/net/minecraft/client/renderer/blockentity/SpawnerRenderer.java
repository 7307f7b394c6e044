// Stand-in for Minecraft's SpawnerRenderer: its helper that submits the entity inside a spawner (nothing is drawn).
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;

public class SpawnerRenderer {
    public static void submitEntityInSpawner(PoseStack pose, SubmitNodeCollector collector, EntityRenderState entity,
            EntityRenderDispatcher dispatcher, float spin, float scale, CameraRenderState camera) {
    }
}
