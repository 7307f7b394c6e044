package dev.ixravo.mixin;

import dev.ixravo.item.HeartContainerItem;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While the heart container health modifier is active and max health is at most 80, the heart row is drawn as four
 * nested layers - red, gold, blue, green - each filling as health passes another 20 points. Drawn with plain fills at the
 * heart row; otherwise vanilla rendering runs.
 */
@Mixin(Hud.class)
abstract class LayeredHeartsMixin {

  @Inject(method = "extractHearts", at = @At("HEAD"), cancellable = true)
  private void ixravo$layerHearts(
      GuiGraphicsExtractor graphics, Player player, int x, int y, int spacing,
      int regen, float max, int health, int displayed, int absorption, boolean blink, CallbackInfo ci
  ) {
    AttributeInstance attribute = player.getAttribute(Attributes.MAX_HEALTH);
    // Four layers of ten hearts at two points each cover 80 health; above that, vanilla hearts
    // draw instead.
    if (attribute == null || !attribute.hasModifier(HeartContainerItem.HEALTH_ID) || max > 80F) {
      return;
    }
    int[] colors = {0xFFE94B50, 0xFFFFD34E, 0xFF559FFF, 0xFF52D77D};
    for (int i = 0; i < 10; i++) {
      heart(graphics, x + i * 8, y, 0xFF352A32, 2); // empty-state shell under the layers
      for (int layer = 0; layer < 4; layer++) {
        // Layers draw in order, so higher ones cover lower ones. Example: health 47, layer 2,
        // heart 3 gives 47 - 40 - 6 = 1, a half heart.
        int filled = Math.clamp(health - layer * 20 - i * 2, 0, 2);
        if (filled > 0) {
          heart(graphics, x + i * 8, y, colors[layer], filled);
        }
      }
    }
    // ceilDiv gives odd absorption a half heart: 5 draws three hearts, the last with min(2, 5 - 4)
    // = 1 half. Every ten hearts start a row 10 pixels higher.
    for (int a = 0; a < Math.ceilDiv(absorption, 2); a++) { // absorption hearts in rows above
      heart(graphics, x + (a % 10) * 8, y - 10 - (a / 10) * 10, 0xFFFFE58A, Math.min(2, absorption - a * 2));
    }
    // Cancelling only after drawing keeps the vanilla hearts from being drawn over the layers.
    ci.cancel();
  }

  /** A tiny 7x7 heart, drawn whole or as its left half. */
  private static void heart(GuiGraphicsExtractor g, int x, int y, int color, int halves) {
    String[] mask = {"0110110", "1111111", "1111111", "1111111", "0111110", "0011100", "0001000"};
    for (int row = 0; row < 7; row++) {
      for (int col = 0; col < 7; col++) {
        // A half heart keeps columns 0 to 3, which includes the middle column of the 7-wide mask.
        if (mask[row].charAt(col) == '1' && (halves == 2 || col < 4)) {
          // Each pixel is offset by one, so the 7x7 heart sits inside its 8-pixel step.
          g.fill(x + col + 1, y + row + 1, x + col + 2, y + row + 2, color);
          if (row == 1 && (col == 1 || col == 4)) { // a bright pixel of shine
            g.fill(x + col + 1, y + row + 1, x + col + 2, y + row + 2, 0xFFFFE9E0);
          }
        }
      }
    }
  }
}
