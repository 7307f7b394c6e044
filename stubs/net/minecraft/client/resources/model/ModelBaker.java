// Stand-in for Minecraft's ModelBaker: what a model modifier can bake with (its materials).
package net.minecraft.client.resources.model;

import java.util.function.Supplier;
import net.minecraft.client.resources.model.sprite.Material;

public interface ModelBaker {
    MaterialBaker materials();

    interface MaterialBaker {
        Material.Baked get(Material material, Supplier<String> debugName);
    }
}
