// Stand-in for Minecraft's ShieldSpecialRenderer: a shield item model with its sprites (nothing is drawn).
package net.minecraft.client.renderer.special;

import net.minecraft.client.model.object.equipment.ShieldModel;
import net.minecraft.client.resources.model.sprite.SpriteGetter;
import net.minecraft.core.component.DataComponentMap;

public class ShieldSpecialRenderer implements SpecialModelRenderer<DataComponentMap> {
    public ShieldSpecialRenderer(SpriteGetter sprites, ShieldModel model) {
    }
}
