/*
 * Shows what eating a held or hovered food would restore, both in item tooltips and beside the
 * vanilla hunger bar. FoodStatusPayload's receiver fills the shared saturation and exhaustion
 * fields and sets synced; a disconnect clears synced. While synced is false, the HUD falls back to
 * the client's own saturation and skips the exhaustion line. food turns a stack, or the first
 * edible stack inside a lunch container, into the food that both the tooltip and the HUD read.
 * Everything is skipped when the feature switch is off or the appleskin mod is loaded.
 */
package dev.ixravo;

import dev.ixravo.item.LunchContainerItem;

import java.util.Locale;

import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

final class FoodPreviewHud {
    private static float saturation;
    private static float exhaustion;
    private static boolean synced;

    /**
     * Returns EMPTY rather than null when nothing is edible, so callers can call get or isEmpty
     * directly; a lunch container holding no food also gives EMPTY.
     */
    static ItemStack food(ItemStack stack) {
        if (stack.getItem() instanceof LunchContainerItem) {
            return LunchContainerItem.contents(stack).stream().filter(s -> s.has(DataComponents.FOOD)).findFirst().orElse(ItemStack.EMPTY);
        }
        return stack.has(DataComponents.FOOD) ? stack : ItemStack.EMPTY;
    }

    static void register() {
        ClientPlayNetworking.registerGlobalReceiver(FoodStatusPayload.TYPE, (FoodStatusPayload payload, ClientPlayNetworking.Context context) -> {
            saturation = payload.saturation();
            exhaustion = payload.exhaustion();
            synced = true;
        });
        // Only the flag is reset; the old numbers stay in the fields but are ignored until the
        // next payload arrives.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> synced = false);
        ItemTooltipCallback.EVENT.register((stack, context, flag, lines) -> {
            if (!enabled()) return;
            ItemStack meal = food(stack);
            FoodProperties properties = meal.get(DataComponents.FOOD);
            if (properties != null) {
                // Locale.ROOT keeps the decimal point fixed whatever the client language, so a
                // saturation of 0.6 always prints as 0.6.
                lines.add(Component.literal(String.format(Locale.ROOT, "Food: +%d hunger, +%.1f saturation", properties.nutrition(), properties.saturation())));
            }
        });
        HudElementRegistry.attachElementAfter(VanillaHudElements.FOOD_BAR, IxraVo.id("food_preview"), (g, dt) -> {
            Minecraft c = Minecraft.getInstance();
            // No preview is drawn for spectators, instabuild players or riders, or while the HUD
            // is hidden.
            if (!enabled()||c.player==null||c.gui.hud.isHidden()||c.player.isSpectator()||c.player.getAbilities().instabuild||c.player.getVehicle()!=null) return;
            int hunger=c.player.getFoodData().getFoodLevel(); float reserve=synced?saturation:c.player.getFoodData().getSaturationLevel();
            // The main hand wins; the offhand is used only when the main hand holds no food.
            ItemStack meal=food(c.player.getMainHandItem()); if(meal.isEmpty())meal=food(c.player.getOffhandItem());
            // In a container screen that exposes its hovered slot, the hovered item replaces the
            // held one, even when it isn't food, which clears the preview.
            if(c.gui.screen() instanceof AbstractContainerScreen<?> screen&&screen instanceof InventoryHoverAccess access){Slot slot=access.ixravo$hoveredSlot(c.mouseHandler.getScaledXPos(c.getWindow()),c.mouseHandler.getScaledYPos(c.getWindow()));if(slot!=null)meal=food(slot.getItem());}
            // Food the player can't eat right now, such as ordinary food at full hunger, shows no
            // gain.
            FoodProperties props=meal.get(DataComponents.FOOD); if(props!=null&&!c.player.canEat(props.canAlwaysEat()))props=null;
            // Hunger caps at 20 and saturation caps at the new hunger level, e.g. hunger 15,
            // saturation 3 and food giving 4 nutrition and 2.4 saturation yield future 19 and next
            // 5.4.
            int future=props==null?hunger:Math.min(20,hunger+props.nutrition());float next=props==null?reserve:Math.min(future,reserve+props.saturation());
            int right=g.guiWidth()/2+91; int y=g.guiHeight()-39;
            // Icons run right to left, 8 pixels apart, and each covers 2 points. With reserve 5
            // the fractions are 1, 1, 0.5, then 0, so the strips are 7, 7 and ceil(3.5)=4 pixels
            // wide; the predicted strip extends from there. A hunger sprite is drawn only where
            // future exceeds current, full when that icon's future share reaches 1, otherwise
            // half.
            for(int i=0;i<10;i++){int x=right-i*8-9;float current=Math.clamp((reserve-i*2)/2F,0,1),predicted=Math.clamp((next-i*2)/2F,0,1);if(current>0)g.fill(x,y+9,x+(int)Math.ceil(current*7),y+11,0xffffc34a);if(predicted>current)g.fill(x+(int)Math.ceil(current*7),y+9,x+(int)Math.ceil(predicted*7),y+11,0x996dd8ff);float a=Math.clamp((hunger-i*2)/2F,0,1),b=Math.clamp((future-i*2)/2F,0,1);if(b>a)g.blitSprite(RenderPipelines.GUI_TEXTURED,Identifier.withDefaultNamespace(b>=1?"hud/food_full":"hud/food_half"),x,y,9,9,0x99b8ffb8);}
            // The line spans the 81-pixel icon row and fills exhaustion/4 of it, e.g. 2.0 draws 40
            // pixels; any value of 4 or more fills it.
            if(synced&&exhaustion>0)g.fill(right-81,y+12,right-81+(int)(81*Math.clamp(exhaustion/4,0,1)),y+13,0xccdd7755);
        });
    }
    /**
     * Both the food_previews switch and the absence of the appleskin mod are required.
     */
    private static boolean enabled(){return GameplayConfig.feature("food_previews")&&!FabricLoader.getInstance().isModLoaded("appleskin");}
}
