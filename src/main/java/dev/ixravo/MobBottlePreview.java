/*
 * Draws a bottle with a live mob rendered inside it, both as a 72-pixel tooltip image and as a
 * small overlay on inventory slots. register() maps MobBottleItem.Preview tooltip data to a
 * component and reuses the last one while the contents are equal. drawIcon keeps up to 32
 * instances keyed by contents for slot icons. Both paths share drawMob, which builds a Mob for the
 * current level once and reuses it until the level changes, so entities aren't recreated every
 * frame. Disconnecting drops both caches.
 */
package dev.ixravo;

import dev.ixravo.item.MobBottleItem;

import java.util.LinkedHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.ClientTooltipComponentCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.TagValueInput;

public final class MobBottlePreview implements ClientTooltipComponent {
    private static final int SIZE = 72;
    private static final Identifier BOTTLE = IxraVo.id("textures/item/mob_bottle.png");
    private static MobBottlePreview lastPreview;
    /**
     * Insertion-ordered, so pollFirstEntry removes the icon cached earliest, not the least
     * recently drawn.
     */
    private static final LinkedHashMap<MobBottleItem.Preview, MobBottlePreview> ICONS = new LinkedHashMap<>();
    private final MobBottleItem.Preview contents;
    /**
     * Built lazily by drawMob and rebuilt when the client level changes.
     */
    private Mob mob;

    private MobBottlePreview(MobBottleItem.Preview contents) {
        this.contents = contents;
    }

    static void register() {
        ClientTooltipComponentCallback.EVENT.register(component -> {
            if (component instanceof MobBottleItem.Preview preview) {
                // Equal contents reuse the existing component and its already built mob; any other
                // contents replace the single cached one.
                if (lastPreview == null || !lastPreview.contents.equals(preview))
                    lastPreview = new MobBottlePreview(preview);
                return lastPreview;
            }
            return null;
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            lastPreview = null;
            ICONS.clear();
        });
    }

    @Override
    public int getHeight(Font font) {
        return SIZE;
    }

    @Override
    public int getWidth(Font font) {
        return SIZE;
    }

    @Override
    public void extractImage(Font font, int x, int y, int width, int height,
            GuiGraphicsExtractor graphics) {
        // Centres the 72-pixel image horizontally within the width offered by the tooltip.
        int left = x + (width - SIZE) / 2;
        // The 16x16 bottle texture is stretched to 72x72, so each texel becomes 4.5 pixels.
        graphics.blit(RenderPipelines.GUI_TEXTURED, BOTTLE, left, y,
                0.0F, 0.0F, SIZE, SIZE, 16, 16, 16, 16);
        drawMob(graphics, left + 21, y + 28, 28, 26, 22);
    }

    public static void drawIcon(GuiGraphicsExtractor graphics, ItemStack stack, int x, int y) {
        // Stacks that aren't mob bottles, or are bottles without a stored type, get no overlay.
        if (!stack.is(ModItems.MOB_BOTTLE) || MobBottleItem.type(stack) == null)
            return;
        var key = new MobBottleItem.Preview(
                MobBottleItem.type(stack), MobBottleItem.state(stack));
        // Drop the oldest cached icon once 32 are held
        if (ICONS.size() >= 32 && !ICONS.containsKey(key))
            ICONS.pollFirstEntry();
        graphics.nextStratum();
        ICONS.computeIfAbsent(key, MobBottlePreview::new)
                .drawMob(graphics, x + 3, y + 5, 10, 10, 9);
    }

    private void drawMob(GuiGraphicsExtractor graphics, int left, int top,
            int width, int height, int size) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null)
            return;
        // The mob belongs to a level, so it is rebuilt after a level change rather than keeping an
        // entity from an old world.
        if (mob == null || mob.level() != level) {
            // Entity types that don't produce a Mob draw nothing, leaving only the bottle in the
            // tooltip.
            if (!(contents.type().create(level,
                    EntitySpawnReason.BUCKET) instanceof Mob preview))
                return;
            // Stored entity data, when present, is applied so the preview matches the captured
            // mob; problems while reading it are discarded.
            if (contents.state() != null)
                preview.load(TagValueInput.create(
                        ProblemReporter.DISCARDING, level.registryAccess(), contents.state()));
            preview.setId(-1);
            mob = preview;
        }
        // The box is converted to screen pixels through the current pose; a degenerate result
        // skips drawing.
        ScreenRectangle bounds = new ScreenRectangle(left, top, width, height)
                .transformAxisAligned(graphics.pose());
        if (bounds.width() <= 0 || bounds.height() <= 0)
            return;
        // Ratio of transformed to logical size: a 28-wide box that becomes 56 pixels gives 2.
        float guiScale = Math.min((float) bounds.width() / width, (float) bounds.height() / height);
        // For size 22, gui scale 1, mob scale 1 and a 0.6 x 1.8 hitbox: 22 / 1.8 = 12.2, which
        // becomes 12; the floor of 1 keeps tiny results visible.
        int scale = Math.max(1, (int) (size * guiScale * mob.getScale()
                / Math.max(mob.getBbWidth(), mob.getBbHeight())));
        // Clips the model to the box so large mobs can't spill over the bottle or neighbouring
        // slots.
        graphics.enableScissor(left, top, left + width, top + height);
        try {
            // Passing a fixed point just right of the box, at mid-height, as the look target keeps
            // the mob's pose independent of the real cursor; finally restores the scissor even if
            // rendering throws.
            InventoryScreen.extractEntityInInventoryFollowsMouse(graphics,
                    bounds.left(), bounds.top(), bounds.right(), bounds.bottom(), scale,
                    0.0F, bounds.right() + 1, bounds.top() + bounds.height() / 2.0F, mob);
        } finally {
            graphics.disableScissor();
        }
    }
}
