// Stand-in for Minecraft's BeaconRenderer: its beam texture and beam helper (nothing is drawn).
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.resources.Identifier;

public class BeaconRenderer {
    public static final Identifier BEAM_LOCATION = Identifier.withDefaultNamespace("textures/entity/beacon_beam.png");

    public static void submitBeaconBeam(PoseStack pose, SubmitNodeCollector collector, Identifier texture, float beamRadiusScale,
            float animationTime, int yOffset, int height, int color, float solidRadius, float glowRadius) {
    }
}
