/*
 * Client screen for per-face machine port settings. Buttons send numeric ids to the server as
 * container button clicks. refresh rebuilds enabled states and labels every tick from the menu's
 * synced values, so the screen itself keeps only the selected channel and a status line. Status
 * text arrives separately through receive.
 */
package dev.ixravo;

import dev.ixravo.configuration.ConfigStatus;
import dev.ixravo.configuration.ConfigurationMenu;
import dev.ixravo.configuration.MachinePorts;
import dev.ixravo.configuration.PortSettings;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;

final class ConfigurationScreen extends AbstractContainerScreen<ConfigurationMenu> {
    /**
     * channel is the selected tab, from 0 to 3, and picks which block of six face values is shown.
     */
    private int channel; private String status = "Choose a resource channel and face. Defaults preserve native behaviour.";
    private final List<Button> faceButtons = new ArrayList<>(), tabs = new ArrayList<>(); private Button redstone;
    /**
     * FACES and LABELS are parallel arrays: index n pairs a direction with the text on face button
     * n.
     */
    private static final Direction[] FACES={Direction.NORTH,Direction.SOUTH,Direction.WEST,Direction.EAST,Direction.UP,Direction.DOWN}; private static final String[] LABELS={"Front","Back","Left","Right","Top","Bottom"};
    ConfigurationScreen(ConfigurationMenu menu, Inventory inv, Component title){super(menu,inv,title,352,238);}
    /**
     * The lists are cleared because init can run again on the same screen, and old buttons would
     * otherwise stay in them.
     */
    @Override protected void init(){super.init(); tabs.clear(); faceButtons.clear();
        for(int c=0;c<4;++c){final int n=c; tabs.add(addRenderableWidget(Button.builder(Component.literal(MachinePorts.channel(c)),b->{channel=n;refresh();}).bounds(leftPos+8+c*85,topPos+25,82,18).build()));}
        // Buttons sit in two columns of three, at 166 and 23 pixel steps. The id is 100 + channel
        // × 6 + direction ordinal, so channel 2 with Top (UP, ordinal 1) sends 113.
        for(int n=0;n<6;++n){final int index=n; faceButtons.add(addRenderableWidget(Button.builder(Component.empty(),b->send(100+channel*6+FACES[index].ordinal())).bounds(leftPos+12+(n%2)*166,topPos+51+(n/2)*23,160,20).build()));}
        redstone=addRenderableWidget(Button.builder(Component.literal("Work redstone"),b->send(14)).bounds(leftPos+12,topPos+123,326,20).build());
        // Action ids 10 to 13 follow the button order. refresh never touches these four buttons,
        // so they stay enabled even in fitting mode.
        String[] names={"Copy","Preview paste","Apply","Defaults"}; int[] ids={10,11,12,13};
        for(int n=0;n<4;++n){final int id=ids[n];addRenderableWidget(Button.builder(Component.literal(names[n]),b->send(id)).bounds(leftPos+8+n*85,topPos+153,82,20).build());}
        refresh();}
    /**
     * Passes the id to the server-side menu as a container button click.
     */
    private void send(int id){minecraft.gameMode.handleInventoryButtonClick(menu.containerId,id);}
    /**
     * Synced slots: 0 to 23 hold roles at channel × 6 + ordinal, 24 is the redstone mode, 25 the
     * channel bitmask, 26 redstone support and 27 fitting mode. Fitting mode disables every tab,
     * face and redstone button. For example, mask 5 (bits 0 and 2) enables tabs 0 and 2.
     */
    private void refresh(){boolean pipe=menu.value(27)==1; int mask=menu.value(25);
        for(int n=0;n<tabs.size();++n)tabs.get(n).active=!pipe&&(mask&(1<<n))!=0;
        // Role values are clamped to 0 to 4, so an out-of-range value still maps to a label.
        for(int n=0;n<faceButtons.size();++n){Button b=faceButtons.get(n); b.active=!pipe&&(mask&(1<<channel))!=0; b.setMessage(Component.literal(LABELS[n]+": "+PortSettings.ROLES[Math.clamp(menu.value(channel*6+FACES[n].ordinal()),0,4)]));}
        redstone.active=!pipe&&menu.value(26)==1; redstone.setMessage(Component.literal("Work redstone: "+new String[]{"Ignore","Require high","Require low"}[Math.clamp(menu.value(24),0,2)]));}
    /**
     * Refreshing each tick lets the labels follow values the server changes after a click.
     */
    @Override protected void containerTick(){refresh();}
    void receive(ConfigStatus config){if(config.menuId()==menu.containerId)status=config.text();}
    @Override protected void extractLabels(GuiGraphicsExtractor g,int x,int y){g.text(font,menu.value(27)==1?"Fitting configuration copy":"Machine side configuration",8,8,0xFF252032,false);}
    /**
     * Status text wraps at 330 pixels, and at most five 10-pixel lines are drawn; anything longer
     * is cut off.
     */
    @Override public void extractBackground(GuiGraphicsExtractor g,int x,int y,float tick){MachineScreenStyle.panel(g,leftPos,topPos,imageWidth,imageHeight,MachineScreenStyle.ENERGETIC); int row=0; for(FormattedCharSequence line:font.split(Component.literal(status),330)){g.text(font,line,leftPos+10,topPos+181+row*10,0xFF252032,false); if(++row>=5)break;}}
    /**
     * Mouse button 1 sends the same id plus 1000. It acts only on an enabled face or redstone
     * button; otherwise it returns false without passing the click on.
     */
    @Override public boolean mouseClicked(MouseButtonEvent event, boolean doubled){ if(event.button()==1){for(int n=0;n<faceButtons.size();++n) if(faceButtons.get(n).active && faceButtons.get(n).isMouseOver(event.x(),event.y())){send(1100+channel*6+FACES[n].ordinal()); return true;} if(redstone.active && redstone.isMouseOver(event.x(),event.y())){send(1014); return true;} return false;} return super.mouseClicked(event, doubled);}
}
