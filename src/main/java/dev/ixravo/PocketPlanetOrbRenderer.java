/*
 * Draws a bobbing item model above a pocket planet orb block. visual picks a model name from the
 * block and its stored planet. extractRenderState turns that name into a cached paper stack
 * carrying the model and works out a height, and submit draws the prepared item centred on the
 * block at that height.
 */
package dev.ixravo;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.ixravo.block.PocketPlanetOrbBlockEntity;
import dev.ixravo.item.PocketPlanetItem;
import dev.ixravo.world.PlanetDesign;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

final class PocketPlanetOrbRenderer implements BlockEntityRenderer<PocketPlanetOrbBlockEntity, PocketPlanetOrbRenderer.State> {
    /**
     * One stack per model name, built on first use and reused on every later frame.
     */
    private final ItemModelResolver models; private final Map<String, ItemStack> visuals = new HashMap<>();

    PocketPlanetOrbRenderer(BlockEntityRendererProvider.Context context) { models = context.itemModelResolver(); }
    @Override public State createRenderState() { return new State(); }

    /**
     * Checks run in order: exit-orb block, custom or designed planet, non-planet item, then the
     * preset. Presets outside the mod's namespace or with unknown paths fall back to the custom
     * visual.
     */
    static String visual(PocketPlanetOrbBlockEntity orb) {
        if (orb.getBlockState().is(ModBlocks.POCKET_PLANET_EXIT_ORB)) return "pocket_planet_exit_orb_visual";
        ItemStack stack = orb.planet();
        if (stack.is(ModItems.CUSTOM_POCKET_PLANET) || PlanetDesign.read(stack) != null) return "custom_pocket_planet";
        if (!(stack.getItem() instanceof PocketPlanetItem planet)) return "pocket_planet";
        Identifier preset = planet.preset(stack);
        if (!preset.getNamespace().equals("experience_works")) return "custom_pocket_planet";
        return switch (preset.getPath()) { case "cobblestone" -> "pocket_planet"; case "overworld" -> "overworld_pocket_planet";
            case "flat" -> "flat_pocket_planet"; case "mining" -> "mining_pocket_planet"; case "void" -> "void_pocket_planet";
            default -> "custom_pocket_planet"; };
    }

    @Override public void extractRenderState(PocketPlanetOrbBlockEntity orb, State state, float partial, Vec3 camera, ModelFeatureRenderer.CrumblingOverlay breaking) {
        BlockEntityRenderer.super.extractRenderState(orb, state, partial, camera, breaking);
        // The item is cleared before the level check, so an orb without a level leaves it empty
        // and submit draws nothing.
        state.item.clear();
        Level world = orb.getLevel(); if (world == null) return;
        String name = visual(orb);
        // The paper stack only carries an ITEM_MODEL component pointing at the chosen name, so the
        // resolved model is drawn rather than paper.
        ItemStack item = visuals.computeIfAbsent(name, value -> { ItemStack stack = new ItemStack(Items.PAPER); stack.set(DataComponents.ITEM_MODEL, IxraVo.id(value)); return stack; });
        models.updateForTopItem(state.item, item, ItemDisplayContext.NONE, world, null, 0);
        // The bob repeats every 96 ticks; floorMod keeps the tick count in 0–95, and partial
        // smooths between ticks.
        double time = Math.floorMod(world.getGameTime(), 96) + partial;
        // Height ranges over 0.56 ± 0.035: at time 24 the sine is 1, giving 0.595.
        state.height = 0.56 + Math.sin(time * Math.PI * 2.0 / 96.0) * 0.035;
    }

    @Override public void submit(State state, PoseStack pose, SubmitNodeCollector nodes, CameraRenderState camera) {
        if (state.item.isEmpty()) return;
        pose.pushPose();
        // Centres the item horizontally on the block.
        pose.translate(0.5, state.height, 0.5);
        state.item.submit(pose, nodes, state.lightCoords, OverlayTexture.NO_OVERLAY, 0);
        pose.popPose();
    }

    /**
     * Carries the resolved item and its height from extractRenderState to submit.
     */
    static final class State extends BlockEntityRenderState { final ItemStackRenderState item = new ItemStackRenderState(); double height; }
}
