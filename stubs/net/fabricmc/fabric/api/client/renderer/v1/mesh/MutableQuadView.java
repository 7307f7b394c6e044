// Stand-in for Fabric's MutableQuadView: one quad being emitted, whose face and texture can change.
package net.fabricmc.fabric.api.client.renderer.v1.mesh;

import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.Direction;

public interface MutableQuadView {
    int BAKE_LOCK_UV = 4;

    Direction cullFace();

    MutableQuadView materialBake(Material.Baked material, int bakeFlags);
}
