/*
 * Renders a spinning preview of the mob that a spawner block entity reports through displayType(),
 * on the client. extractRenderState builds or reuses one cached preview entity per block entity.
 * It passes that entity, with a spin taken from game time, to the trial spawner extraction helper.
 * submit then draws whatever entity ended up in the render state, using the vanilla spawner
 * drawing routine. Extraction must fill the state before submit reads it.
 */
package dev.ixravo;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.ixravo.block.AdaptiveSpawnerBlockEntity;

import java.util.WeakHashMap;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.SpawnerRenderer;
import net.minecraft.client.renderer.blockentity.TrialSpawnerRenderer;
import net.minecraft.client.renderer.blockentity.state.SpawnerRenderState;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

final class AdaptiveSpawnerRenderer implements BlockEntityRenderer<AdaptiveSpawnerBlockEntity, SpawnerRenderState> {
    private final EntityRenderDispatcher entities;
    /**
     * Weak keys let a spawner's cached preview be collected once the block entity is no longer
     * referenced elsewhere. Entries are also removed when the spawner has no type or no level.
     */
    private final WeakHashMap<AdaptiveSpawnerBlockEntity, Entity> previews = new WeakHashMap<>();

    AdaptiveSpawnerRenderer(BlockEntityRendererProvider.Context context) {
        this.entities = context.entityRenderer();
    }

    @Override
    public SpawnerRenderState createRenderState() {
        return new SpawnerRenderState();
    }

    @Override
    public void extractRenderState(AdaptiveSpawnerBlockEntity spawner, SpawnerRenderState state, float partial,
            Vec3 camera, ModelFeatureRenderer.CrumblingOverlay crumbling) {
        BlockEntityRenderer.super.extractRenderState(spawner, state, partial, camera, crumbling);
        // Cleared first so every early return below leaves nothing to draw, rather than a stale
        // entity from an earlier frame.
        state.displayEntity = null;
        EntityType<?> type = spawner.displayType();
        Level level = spawner.getLevel();
        if (type == null || level == null) {
            // Dropping the cache here means a type set later always gets a freshly created entity.
            previews.remove(spawner);
            return;
        }
        Entity preview = previews.get(spawner);
        // A preview is rebuilt when it is missing or when the spawner's display type has changed,
        // so switching mobs replaces the cached entity.
        if (preview == null || preview.getType() != type) {
            preview = type.create(level, EntitySpawnReason.SPAWNER);
            // When creation yields null, nothing is cached and nothing is drawn this frame, so
            // creation is tried again on the next frame.
            if (preview == null) {
                return;
            }
            // The preview is only used for rendering and is not added to the level. It gets a
            // fixed id and is placed at the block's center.
            preview.setId(-1);
            preview.snapTo(Vec3.atCenterOf(spawner.getBlockPos()));
            previews.put(spawner, preview);
        }
        // The spin loops every 90 game ticks in 4-degree steps. At game time 95, floorMod gives 5,
        // so the angles passed are 20 and 24. At tick 89 they are 356 and 360, so the loop closes
        // smoothly.
        double yaw = Math.floorMod(level.getGameTime(), 90) * 4.0D;
        TrialSpawnerRenderer.extractSpawnerData(state, partial, preview, entities, yaw, yaw + 4.0D);
    }

    @Override
    public void submit(SpawnerRenderState state, PoseStack pose, SubmitNodeCollector nodes, CameraRenderState camera) {
        // Only draws when extraction produced an entity.
        if (state.displayEntity != null) {
            SpawnerRenderer.submitEntityInSpawner(pose, nodes, state.displayEntity, entities, state.spin,
                    state.scale, camera);
        }
    }
}
