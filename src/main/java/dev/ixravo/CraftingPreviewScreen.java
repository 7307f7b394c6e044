/*
 * Shows a crafting preview received from the network: the target count and item, a status message,
 * and each required input as available/required, nine inputs per page. Buttons page through the
 * inputs, copy them into the shopping list, send a craft or queue request (action 1) or a refresh
 * request (action 0), or go back to the previous screen. Each request is built from the preview's
 * menu, item and count. init rebuilds every widget, so the page buttons call it again after
 * changing the page.
 */
package dev.ixravo;

import dev.ixravo.autocrafting.CraftingNetworking;

import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

final class CraftingPreviewScreen extends Screen {
    /**
     * previous is where Back and onClose return, and it becomes the parent of the shopping list
     * screen, so this preview is skipped on the way back.
     */
    final Screen previous; private final CraftingNetworking.Preview preview;
    private int page, left, top;
    CraftingPreviewScreen(Screen previous, CraftingNetworking.Preview preview) {
        super(Component.literal("Crafting Preview")); this.previous = previous; this.preview = preview;
    }
    @Override protected void init() {
        // clearWidgets is needed because the page buttons re-run init; without it each page turn
        // would add a second set of buttons. The 350x220 panel is centred.
        clearWidgets(); left=(width-350)/2; top=(height-220)/2;
        addRenderableWidget(Button.builder(Component.literal("‹"), b -> { page=Math.max(0,page-1); init(); }).bounds(left+8, top+195, 18, 18).build());
        // The last page index is (size-1)/9: 19 inputs give 18/9 = 2, so pages 0 to 2. With no
        // inputs, -1/9 truncates to 0 in Java and Math.max also keeps it at 0.
        addRenderableWidget(Button.builder(Component.literal("›"), b -> { page=Math.min(Math.max(0,(preview.requirements().size()-1)/9),page+1); init(); }).bounds(left+30, top+195, 18, 18).build());
        // Each required count is capped at 1,000,000 before the int cast, so a large long cannot
        // wrap into a negative amount. The list is saved before the screen switches.
        addRenderableWidget(Button.builder(Component.literal("List inputs"), b -> { for (CraftingNetworking.Requirement r : preview.requirements()) ShoppingList.add(r.item(),(int)Math.min(1_000_000L,r.required())); DaldaLorState.save(); minecraft.gui.setScreen(new ShoppingListScreen(previous)); }).bounds(left+55, top+195, 104, 18).build());
        // The label is chosen from preview.ready() only when init runs, and both labels send the
        // same action.
        addRenderableWidget(Button.builder(Component.literal(preview.ready()?"Craft":"Queue"), b -> { send(1); onClose(); }).bounds(left+165, top+195, 54, 18).build());
        addRenderableWidget(Button.builder(Component.literal("Refresh"), b -> send(0)).bounds(left+225, top+195, 54, 18).build());
        addRenderableWidget(Button.builder(Component.literal("Back"), b -> onClose()).bounds(left+285, top+195, 54, 18).build());
    }
    private void send(int action) { ClientPlayNetworking.send(new CraftingNetworking.Request(preview.menu(), action, preview.item(), preview.count(), new UUID(0,0))); }
    @Override public void onClose() { minecraft.gui.setScreen(previous); }
    @Override public boolean isPauseScreen() { return false; }
    @Override public void extractRenderState(GuiGraphicsExtractor g, int x, int y, float dt) {
        MachineScreenStyle.panel(g,left,top,350,220,MachineScreenStyle.ENDERIC); g.text(font,title,left+8,top+8,0xFF252032,false);
        g.text(font, font.plainSubstrByWidth(preview.count()+" × "+preview.item().toStack().getHoverName().getString(),330), left+8, top+23, 0xFF252032, false);
        g.text(font, font.plainSubstrByWidth(preview.message(),330), left+8, top+38, preview.ready()?0xFF276436:0xFF933C36, false);
        // Row r on page p shows input p*9+r, so page 2 row 3 is input 21. The loop breaks early on
        // a short last page. The count is right-aligned to left+340, green when available >=
        // required and red otherwise.
        for (int r=0;r<9;r++) { int i=page*9+r; if(i>=preview.requirements().size()) break; CraftingNetworking.Requirement q=preview.requirements().get(i); String txt=q.available()+"/"+q.required(); g.text(font, font.plainSubstrByWidth(q.item().getHoverName().getString(),235), left+8, top+56+r*14, 0xFF252032,false); g.text(font,txt,left+340-font.width(txt),top+56+r*14,q.available()>=q.required()?0xFF276436:0xFF933C36,false); }
        super.extractRenderState(g,x,y,dt);
    }
}
