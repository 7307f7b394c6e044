/*
 * A container for editing one machine's or pipe fitting's port settings with the configuration
 * tool. The server instance holds the block entity and reads live values from it. The client
 * instance gets a null block entity and mirrors 28 integers through data slots. Button clicks
 * reach clickMenuButton on the server, which changes the settings or the tool's clipboard and sets
 * a status message. broadcastChanges then pushes that message to the client as a ConfigStatus
 * payload. Applying a clipboard takes a preview step first, and the previewed copy must still
 * match the tool's clipboard.
 */
package dev.ixravo.configuration;

import dev.ixravo.IxraVo;
import dev.ixravo.GameplayConfig;
import dev.ixravo.block.ItemPipeBlockEntity;
import dev.ixravo.network.NetworkContent;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.fabricmc.fabric.api.menu.v1.ExtendedMenuType;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class ConfigurationMenu extends AbstractContainerMenu{
 /**
  * Data sent to the client when the menu opens: target position, clicked side, and hand, with 0
  * for main hand and 1 for off hand.
  */
 public record Opening(BlockPos pos,Direction side,int hand){public static final StreamCodec<RegistryFriendlyByteBuf,Opening> CODEC=StreamCodec.composite(BlockPos.STREAM_CODEC,Opening::pos,Direction.STREAM_CODEC,Opening::side,ByteBufCodecs.VAR_INT,Opening::hand,Opening::new);}
 /**
  * The client-side factory passes a null block entity, which makes value, stillValid and
  * clickMenuButton treat that instance as a passive mirror.
  */
 public static final MenuType<ConfigurationMenu> TYPE=Registry.register(BuiltInRegistries.MENU,IxraVo.id("machine_configuration"),new ExtendedMenuType<>((id,inv,o)->new ConfigurationMenu(id,inv,o,null),Opening.CODEC));
 /**
  * values caches the synced integers on the client. preview and reviewed hold the state of the
  * two-step apply. last keeps the status text most recently sent.
  */
 private final Opening opening;private final BlockEntity machine;private final Player player;private final ItemStack tool;private final int[] values=new int[28];private boolean preview;private CompoundTag reviewed;private String message="Default preserves native ports. Left cycles forward; right cycles back.";private String last="";
 /**
  * tool is captured once here, so stillValid can require that the same stack instance stays in
  * that hand. Each of the 28 data slots reads from the machine on the server and writes into
  * values on the client.
  */
 public ConfigurationMenu(int id,Inventory inv,Opening o,BlockEntity be){super(TYPE,id);opening=o;machine=be;player=inv.player;tool=player.getItemInHand(o.hand()==0?InteractionHand.MAIN_HAND:InteractionHand.OFF_HAND);for(int n=0;n<28;n++){int index=n;addDataSlot(new DataSlot(){public int get(){return machine==null?values[index]:serverValue(index);}public void set(int value){values[index]=value;}});}}
 public int value(int n){return machine==null?values[n]:serverValue(n);}
 /**
  * Slot layout: 0-23 are port roles (4 channels of 6), 24 is the redstone mode, 25 is the channel
  * bitmask, and 26 is 1 when work control exists. Slot 27 is 1 only for pipes, where every other
  * slot reads 0.
  */
 private int serverValue(int n){if(machine instanceof ItemPipeBlockEntity)return n==27?1:0;if(n<24)return MachinePorts.settings(machine).roles[n];return n==24?MachinePorts.settings(machine).redstone:n==25?MachinePorts.mask(machine):n==26&&MachinePorts.workControl(machine)?1:0;}
 /**
  * Server entry point. The Opening built here is sent to the client and is also kept by the server
  * menu together with the block entity.
  */
 public static void open(net.minecraft.server.level.ServerPlayer p,BlockEntity be,Direction side,net.minecraft.world.InteractionHand hand){var o=new Opening(be.getBlockPos(),side,hand==InteractionHand.MAIN_HAND?0:1);p.openMenu(new ExtendedMenuProvider<>(){public Opening getScreenOpeningData(net.minecraft.server.level.ServerPlayer p){return o;}public Component getDisplayName(){return Component.literal("Machine Configuration");}public AbstractContainerMenu createMenu(int id,Inventory inv,Player who){return new ConfigurationMenu(id,inv,o,be);}});}
 /**
  * Fails when the tool content is disabled or the player is more than 8 blocks away (distSqr above
  * 64). It also fails when the machine is removed or in another level, or when the recorded hand
  * no longer holds the same tool instance. The client instance skips the machine checks.
  */
 public boolean stillValid(Player p){return GameplayConfig.content("configuration_tool")&&(machine==null||(!machine.isRemoved()&&p.level()==machine.getLevel()&&p.blockPosition().distSqr(opening.pos())<=64&&p.level().mayInteract(p,opening.pos())))&&p.getItemInHand(opening.hand()==0?InteractionHand.MAIN_HAND:InteractionHand.OFF_HAND)==tool&&tool.is(NetworkContent.CONFIG_TOOL);}
 /**
  * The menu has no item slots, so shift-clicking moves nothing.
  */
 public ItemStack quickMoveStack(Player p,int slot){return ItemStack.EMPTY;}
 /**
  * Ids at or above 1000 run the same action backwards. Example: 1108 gives direction -1, id 108,
  * role index 8 and channel 8/6 = 1. If bit 1 of the mask is set, role 0 wraps to floorMod(-1,5) =
  * 4. Preview (11) stores a copy of the clipboard. Apply (12) refuses unless that copy still
  * equals the tool's clipboard. Pipes only reach copy, preview and apply. Rejected clicks return
  * false without broadcasting, so their message goes out on a later broadcastChanges.
  */
 public boolean clickMenuButton(Player who,int id){if(machine==null||!(who instanceof net.minecraft.server.level.ServerPlayer p)||!stillValid(p))return false;int direction=id>=1000?-1:1;if(id>=1000)id-=1000;if(id>=100&&id<124&&!(machine instanceof ItemPipeBlockEntity)){int index=id-100,channel=index/6;if((MachinePorts.mask(machine)&(1<<channel))==0){message="Resource channel not supported by this machine.";return false;}PortSettings settings=MachinePorts.settings(machine);settings.roles[index]=Math.floorMod(settings.roles[index]+direction,5);MachinePorts.changed(machine);preview=false;message="Port permission updated. Native item types and valid slots still apply.";}else if(id==10){message=ConfigurationTool.copy(p,machine,opening.side(),tool);preview=false;}else if(id==11){CompoundTag clip=ConfigurationTool.clipboard(tool);String issue=ConfigurationTool.problem(machine,opening.side(),clip);preview=issue.isEmpty();reviewed=preview?clip.copy():null;message=preview?"Preview: copy "+clip.getStringOr("Name","settings")+" ports / redstone / priorities / item-type templates. Apply to confirm. No owner, contents, links, crafting authority or solar release.":issue;}else if(id==12){if(!preview||reviewed==null){message="Preview the clipboard before applying.";return false;}if(!reviewed.equals(ConfigurationTool.clipboard(tool))){message="Clipboard changed; preview again.";preview=false;return false;}message=ConfigurationTool.apply(machine,opening.side(),reviewed);preview=false;}else if(id==13&&!(machine instanceof ItemPipeBlockEntity)){MachinePorts.settings(machine).reset();MachinePorts.changed(machine);message="Native defaults restored.";preview=false;}else if(id==14&&!(machine instanceof ItemPipeBlockEntity)&&MachinePorts.workControl(machine)){MachinePorts.settings(machine).redstone=Math.floorMod(MachinePorts.settings(machine).redstone+direction,3);MachinePorts.changed(machine);preview=false;message="Work control updated. Solar containment release is never copied.";}else return false;broadcastChanges();return true;}
 /**
  * Runs only on the server. It appends the clipboard's Name, or "empty", to the status and sends a
  * ConfigStatus only when the combined text differs from the last one sent, so repeated syncs do
  * not resend it.
  */
 public void broadcastChanges(){super.broadcastChanges();if(machine!=null&&player instanceof net.minecraft.server.level.ServerPlayer p&&stillValid(p)){String text=message+"\nClipboard: "+ConfigurationTool.clipboard(tool).getStringOr("Name","empty");if(!last.equals(text)){last=text;ServerPlayNetworking.send(p,new ConfigStatus(containerId,text));}}}
}
