/*
 * Paged list of the crafting table's jobs, five per page, with a cancel button on each row. init
 * snapshots menu.craftingJobs into shown and rebuilds every widget. tick repeats init whenever the
 * menu's list no longer equals the snapshot, and Back reopens the previous screen.
 */
package dev.ixravo;

import dev.ixravo.autocrafting.CraftingNetworking;
import dev.ixravo.block.EnergeticCraftingTable;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

final class CraftingJobsScreen extends Screen {
    private final Screen previous; private final EnergeticCraftingTable.Menu menu;
    private List<CraftingNetworking.JobView> shown = List.of();
    private int page,left,top;
    CraftingJobsScreen(Screen previous, EnergeticCraftingTable.Menu menu){super(Component.literal("Crafting Jobs")); this.previous=previous; this.menu=menu;}
    /**
     * The page is clamped to the last page: 11 jobs give (11 - 1) / 5 = 2, so pages 0 to 2, and no
     * jobs give page 0.
     */
    @Override protected void init(){left=(width-350)/2; top=(height-220)/2; shown=List.copyOf(menu.craftingJobs); page=Math.clamp(page,0,Math.max(0,(shown.size()-1)/5)); clearWidgets();
        // Each button captures its row's job and sends request code 2 with that job's id, the
        // container id, a blank item and a count of 1.
        for(int row=0,i=page*5;row<5&&i<shown.size();++row,++i){CraftingNetworking.JobView j=shown.get(i); addRenderableWidget(Button.builder(Component.literal("Cancel"),b->ClientPlayNetworking.send(new CraftingNetworking.Request(menu.containerId,2,ItemVariant.blank(),1,j.id()))).bounds(left+288,top+26+row*33,54,18).build());}
        // Paging calls init directly so the cancel buttons are rebuilt for the new page.
        addRenderableWidget(Button.builder(Component.literal("‹"),b->{page=Math.max(0,page-1);init();}).bounds(left+8,top+195,20,18).build());
        addRenderableWidget(Button.builder(Component.literal("›"),b->{page=Math.min(Math.max(0,(shown.size()-1)/5),page+1);init();}).bounds(left+32,top+195,20,18).build());
        addRenderableWidget(Button.builder(Component.literal("Back"),b->onClose()).bounds(left+288,top+195,54,18).build());}
    @Override public void tick(){if(!shown.equals(menu.craftingJobs))init();}
    @Override public void onClose(){minecraft.gui.setScreen(previous);}
    /**
     * Returns false, so the game keeps running while this screen is open.
     */
    @Override public boolean isPauseScreen(){return false;}
    /**
     * Rows are 33 pixels apart, in line with the cancel buttons, and the title and status lines
     * are each cut to 270 pixels.
     */
    @Override public void extractRenderState(GuiGraphicsExtractor g,int x,int y,float tick){MachineScreenStyle.panel(g,left,top,350,220,MachineScreenStyle.ENDERIC); g.text(font,title,left+8,top+8,0xFF252032,false); for(int row=0,i=page*5;row<5&&i<shown.size();++row,++i){var j=shown.get(i); g.text(font,font.plainSubstrByWidth(j.title()+" ["+j.done()+"/"+j.total()+"]",270),left+8,top+26+row*33,0xFF252032,false); g.text(font,font.plainSubstrByWidth(j.status(),270),left+8,top+38+row*33,0xFF252032,false);} if(shown.isEmpty())g.text(font,"No active jobs",left+8,top+30,0xFF252032,false); super.extractRenderState(g,x,y,tick);}
}
