/*
 * Draws storage chests with a chest model built in code, plus an optional tinted latch plate laid
 * over the lock. The constructor bakes both models once and builds the sprite ids for the named
 * texture and its "_mirror" variant. createRenderState hands out the private State subclass, which
 * extractRenderState and submit both cast to. extractRenderState fills it with openness, mirror
 * choice and latch color. submit reads those fields to pick the texture, ease the lid and submit
 * the body, the accent and any crumbling overlay.
 */
package dev.ixravo;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.ixravo.block.DoppelChestBlockEntity;
import dev.ixravo.block.StorageChestBlockEntity;

import java.util.EnumSet;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.model.object.chest.ChestModel;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.ChestRenderer;
import net.minecraft.client.renderer.blockentity.state.ChestRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.sprite.SpriteGetter;
import net.minecraft.client.resources.model.sprite.SpriteId;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

final class StorageChestRenderer extends ChestRenderer<StorageChestBlockEntity> {
	private static final SpriteId LATCH_ACCENT = new SpriteId(Sheets.CHEST_SHEET,
			IxraVo.id("entity/chest/latch_accent"));
	private final ChestModel model, accentModel;
	private final SpriteGetter sprites;
	private final SpriteId texture, mirrorTexture;

	StorageChestRenderer(BlockEntityRendererProvider.Context context, String name) {
		super(context);
		model = createModel();
		accentModel = createAccentModel();
		sprites = context.sprites();
		texture = new SpriteId(Sheets.CHEST_SHEET, IxraVo.id("entity/chest/" + name));
		mirrorTexture = new SpriteId(Sheets.CHEST_SHEET, IxraVo.id("entity/chest/" + name + "_mirror"));
	}

	private static ChestModel createModel() {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.getRoot();
		// The full-height box drops its top face and a second box supplies only an UP face at
		// height 7, so the inside floor sits at 7. The four thin rim boxes each show only their
		// top and inward face, forming the walls of that recess up to just under 10.
		EnumSet<Direction> baseFaces = EnumSet.allOf(Direction.class);
		baseFaces.remove(Direction.UP);
		root.addOrReplaceChild("bottom", CubeListBuilder.create()
						.texOffs(0, 19).addBox(1, 0, 1, 14, 10, 14, baseFaces)
						.texOffs(0, 19).addBox(1, 0, 1, 14, 7, 14, EnumSet.of(Direction.UP))
						.texOffs(32, 45).addBox(1, 7, 1, 1, 2.98F, 14, EnumSet.of(Direction.UP, Direction.EAST))
						.texOffs(32, 45).addBox(14, 7, 1, 1, 2.98F, 14, EnumSet.of(Direction.UP, Direction.WEST))
						.texOffs(32, 45).addBox(2, 7, 1, 12, 2.98F, 1, EnumSet.of(Direction.UP, Direction.SOUTH))
						.texOffs(32, 45).addBox(2, 7, 14, 12, 2.98F, 1, EnumSet.of(Direction.UP, Direction.NORTH)),
				PartPose.ZERO);
		// Lid and lock share this pose so the lock swings with the lid around the same hinge
		// point.
		PartPose hinge = PartPose.offset(0, 10, 1);
		root.addOrReplaceChild("lid", CubeListBuilder.create()
				.texOffs(0, 0).addBox(1, 0, 0, 14, 5, 14), hinge);
		EnumSet<Direction> lockFaces = EnumSet.allOf(Direction.class);
		lockFaces.remove(Direction.NORTH);
		root.addOrReplaceChild("lock", CubeListBuilder.create()
				.texOffs(0, 0).addBox(7, -3, 14, 2, 4, 1, lockFaces), hinge);
		return new ChestModel(LayerDefinition.create(mesh, 64, 64).bakeRoot());
	}

	private static ChestModel createAccentModel() {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.getRoot();
		// Bottom and lid are empty but keep the same part names as the main model; only the lock
		// carries geometry.
		root.addOrReplaceChild("bottom", CubeListBuilder.create(), PartPose.ZERO);
		root.addOrReplaceChild("lid", CubeListBuilder.create(), PartPose.ZERO);
		// A 0.03-thick plate facing south at z 15, sitting on the outer face of the main lock box
		// (z 14 to 15) and inside its x and y span.
		root.addOrReplaceChild("lock", CubeListBuilder.create()
						.texOffs(0, 0).addBox(7.25F, -2.5F, 15, 1.5F, 3, 0.03F, EnumSet.of(Direction.SOUTH)),
				PartPose.offset(0, 10, 1));
		return new ChestModel(LayerDefinition.create(mesh, 16, 16).bakeRoot());
	}

	@Override
	public ChestRenderState createRenderState() {
		return new State();
	}

	private static final class State extends ChestRenderState {
		boolean mirror;
		int latchColor;
	}

	@Override
	public void extractRenderState(StorageChestBlockEntity chest, ChestRenderState state, float partialTick, Vec3 camera, ModelFeatureRenderer.CrumblingOverlay breaking) {
		super.extractRenderState(chest, state, partialTick, camera, breaking);
		// Openness is read from the chest itself for this partial tick.
		state.open = chest.getOpenNess(partialTick);
		State storageState = (State) state;
		// Any DoppelChestBlockEntity renders with the mirror texture.
		storageState.mirror = chest instanceof DoppelChestBlockEntity;
		storageState.latchColor = chest.latchColor();
	}

	@Override
	public void submit(ChestRenderState state, PoseStack pose, SubmitNodeCollector nodes, CameraRenderState camera) {
		pose.pushPose();
		pose.mulPose(modelTransformation(state.facing));
		SpriteId texture = ((State) state).mirror ? mirrorTexture : this.texture;
		// Cubic ease-out of the lid. For example, open 0.5 gives t 0.5, t cubed 0.125, so the lid
		// is drawn at 0.875.
		float t = 1 - state.open;
		float open = 1 - t * t * t;
		// Tint -1 leaves the texture uncolored.
		nodes.submitModel(model, open, pose, state.lightCoords, OverlayTexture.NO_OVERLAY, -1,
				texture, sprites, 0);
		int latchColor = ((State) state).latchColor;
		// A negative latch color skips the accent. Otherwise the alpha byte is forced to full so a
		// plain RGB value is opaque.
		if (latchColor >= 0) {
			nodes.submitModel(accentModel, open, pose, state.lightCoords, OverlayTexture.NO_OVERLAY,
					0xff000000 | latchColor, LATCH_ACCENT, sprites, 0);
		}
		if (state.breakProgress != null) {
			// The crumbling overlay uses the same model, openness and texture-derived render type
			// as the body so the cracks follow the lid. It is queued under order 1, separate from
			// the order-0 model submissions.
			nodes.order(1).submitCrumblingOverlay(model, open, pose, texture.renderType(model.renderType()),
					state.lightCoords, OverlayTexture.NO_OVERLAY, -1, state.breakProgress);
		}
		pose.popPose();
	}
}
