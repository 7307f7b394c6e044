/*
 * Item behaviour and clipboard logic for the configuration tool. initialize registers the menu
 * type, the status payload and a block-use handler. That handler either copies a target's settings
 * onto the tool while sneaking or opens ConfigurationMenu. Settings live on the tool stack as a
 * ConfigurationClipboard compound. copy writes it, problem checks whether a target can take it,
 * and apply checks again and writes it back with numeric fields clamped. Pipes store detailed
 * per-side settings, while other machines store an encoded role list.
 */
package dev.ixravo.configuration;

import com.mojang.serialization.Codec;

import dev.ixravo.GameplayConfig;
import dev.ixravo.block.ItemPipeBlockEntity;
import dev.ixravo.item.PipeAttachmentItem;
import dev.ixravo.logistics.PipeSettings;
import dev.ixravo.logistics.WirelessPipeLinkItem;
import dev.ixravo.network.NetworkContent;
import dev.ixravo.solar.SolarBlockEntity;
import dev.ixravo.storage.StorageConnectorItem;

import java.util.List;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public final class ConfigurationTool extends Item{
 public ConfigurationTool(Properties p){super(p);}
 /**
  * Returns PASS when the tool isn't held, so other handlers still run. For pipes the side comes
  * from the hit point rather than the face: each attached side is scored by the dot product of the
  * offset from block centre with its direction, and the highest score wins. Example: offset (0.4,
  * 0.1, -0.3) scores 0.4 east, 0.1 up and 0.3 north, so east wins if attached. best starts at -2,
  * below any possible score. Both client and server return SUCCESS, so the click is consumed.
  */
 public static void initialize(){/* touching the menu type loads the class, which registers it */ConfigurationMenu.TYPE.getClass();ConfigStatus.register();UseBlockCallback.EVENT.register((player,level,hand,hit)->{if(!player.getItemInHand(hand).is(NetworkContent.CONFIG_TOOL))return InteractionResult.PASS;if(!GameplayConfig.content("configuration_tool")||player.isSpectator()||!level.mayInteract(player,hit.getBlockPos()))return InteractionResult.FAIL;BlockEntity be=level.getBlockEntity(hit.getBlockPos());if(be==null||!MachinePorts.supported(be)&&!(be instanceof ItemPipeBlockEntity))return player instanceof ServerPlayer p?interactionFail(p,"No configurable machine ports here."):InteractionResult.SUCCESS;Direction side=hit.getDirection();if(be instanceof ItemPipeBlockEntity pipe){Vec3 point=hit.getLocation().subtract(Vec3.atCenterOf(hit.getBlockPos()));double best=-2;for(Direction d:Direction.values()){double score=point.x*d.getStepX()+point.y*d.getStepY()+point.z*d.getStepZ();if(!pipe.attachment(d).isEmpty()&&score>best){best=score;side=d;}}if(pipe.attachment(side).isEmpty())return player instanceof ServerPlayer p?interactionFail(p,"Target an attached extractor or depositor."):InteractionResult.SUCCESS;}if(player instanceof ServerPlayer p)if(player.isShiftKeyDown())p.sendOverlayMessage(Component.literal(copy(p,be,side,player.getItemInHand(hand))));else{ConfigurationMenu.open(p,be,side,hand);}return InteractionResult.SUCCESS;});}
 /**
  * Shows the reason on the action bar and still returns SUCCESS, so the click is consumed instead
  * of falling through.
  */
 static InteractionResult interactionFail(ServerPlayer p,String s){p.sendOverlayMessage(Component.literal(s));return InteractionResult.SUCCESS;}
 /**
  * Yields an empty compound when the tool has no custom data or no clipboard, which problem
  * reports as an empty clipboard.
  */
 public static CompoundTag clipboard(ItemStack tool){return tool.getOrDefault(DataComponents.CUSTOM_DATA,CustomData.EMPTY).copyTag().getCompoundOrEmpty("ConfigurationClipboard");}
 /**
  * Compatibility key shared by copy and apply. A pipe side gives pipe_extractor when its batch is
  * positive and pipe_depositor otherwise. Wireless links, storage connectors and non-attachment
  * items give unsupported. Other machines use their class name plus the solar kind, so settings
  * only move between identical machine types.
  */
 public static String family(BlockEntity b,Direction side){if(b instanceof ItemPipeBlockEntity p)return p.attachment(side).getItem() instanceof PipeAttachmentItem&&!(p.attachment(side).getItem() instanceof WirelessPipeLinkItem)&&!(p.attachment(side).getItem() instanceof StorageConnectorItem)?p.batch(side)>0?"pipe_extractor":"pipe_depositor":"unsupported";return b.getClass().getName()+(b instanceof SolarBlockEntity s?":"+s.kind():"");}
 /**
  * Unsupported targets return early without touching the tool. The new clipboard replaces any
  * earlier one. Filter entries are stored as item ids only, and empty template slots are left out,
  * which apply reads back as empty stacks.
  */
 public static String copy(ServerPlayer player,BlockEntity b,Direction side,ItemStack tool){CompoundTag t=new CompoundTag();String family=family(b,side);if(family.equals("unsupported"))return"Wireless/private connector links cannot be copied.";t.putString("Family",family);t.putString("Name",b.getBlockState().getBlock().getName().getString());if(b instanceof ItemPipeBlockEntity p){PipeSettings s=p.settings(side);t.putInt("Tier",p.tier(side));t.putInt("Redstone",s.redstone);t.putInt("Priority",s.priority);t.putInt("Mode",s.mode);t.putBoolean("RoundRobin",s.roundRobin);t.putBoolean("Overflow",s.overflow);t.putBoolean("Exact",s.exact);for(int n=0;n<9;n++){t.putInt("Qty"+n,s.quantities[n]);if(!s.templates[n].isEmpty())t.putString("Template"+n,BuiltInRegistries.ITEM.getKey(s.templates[n].getItem()).toString());}if(!p.filter(side).isEmpty()){t.putBoolean("HasFilter",true);var data=p.filter(side).getOrDefault(DataComponents.CUSTOM_DATA,CustomData.EMPTY).copyTag();t.putBoolean("Blacklist",data.getBooleanOr("Blacklist",false));for(int n=0;n<8;n++)t.putString("FilterItem"+n,data.getStringOr("Item"+n,""));}}else t.store("Roles",Codec.INT.listOf(),MachinePorts.settings(b).encode());CustomData.update(DataComponents.CUSTOM_DATA,tool,d->d.put("ConfigurationClipboard",t));return"Copied "+t.getStringOr("Name","settings")+"; no inventory or bindings.";}
 /**
  * Returns an empty string when the clipboard fits. A missing Tier counts as 1.
  */
 public static String problem(BlockEntity b,Direction side,CompoundTag t){if(t.isEmpty())return"Clipboard is empty. Copy a compatible source first.";if(!family(b,side).equals(t.getStringOr("Family","")))return"Incompatible machine/fitting family.";if(b instanceof ItemPipeBlockEntity p){if(p.tier(side)<t.getIntOr("Tier",1))return"Target fitting tier is lower than copied settings.";if(t.getBooleanOr("HasFilter",false)&&p.filter(side).isEmpty())return"Install a physical Filter first; filters are not duplicated.";}return"";}
 /**
  * Calls problem again because the target may have changed since the preview. Values are clamped:
  * a copied Priority of 25 becomes 10, and a Qty of 0 becomes 1. All eight Ghost entries of the
  * filter are cleared, and items with empty ids are removed.
  */
 public static String apply(BlockEntity b,Direction side,CompoundTag t){String issue=problem(b,side,t);if(!issue.isEmpty())return issue;if(b instanceof ItemPipeBlockEntity p){PipeSettings s=p.settings(side);s.redstone=Math.clamp(t.getIntOr("Redstone",0),0,2);s.priority=Math.clamp(t.getIntOr("Priority",0),-10,10);s.mode=Math.clamp(t.getIntOr("Mode",0),0,2);s.roundRobin=t.getBooleanOr("RoundRobin",false);s.overflow=t.getBooleanOr("Overflow",false);s.exact=t.getBooleanOr("Exact",false);for(int n=0;n<9;n++){s.quantities[n]=Math.clamp(t.getIntOr("Qty"+n,1),1,PipeSettings.MAX_STOCK);s.templates[n]=item(t.getStringOr("Template"+n,""));}if(t.getBooleanOr("HasFilter",false))CustomData.update(DataComponents.CUSTOM_DATA,p.filter(side),d->{d.putBoolean("Blacklist",t.getBooleanOr("Blacklist",false));for(int n=0;n<8;n++){d.remove("Ghost"+n);String id=t.getStringOr("FilterItem"+n,"");if(id.isEmpty())d.remove("Item"+n);else d.putString("Item"+n,id);}});p.settingsChanged(side);}else{MachinePorts.settings(b).decode(t.read("Roles",Codec.INT.listOf()).orElse(List.of()));MachinePorts.changed(b);}return"Applied settings. Inventory, owner, links and solar release unchanged.";}
 /**
  * Unparseable and unregistered ids both yield an empty stack rather than failing.
  */
 private static ItemStack item(String id){Identifier key=Identifier.tryParse(id);return key==null?ItemStack.EMPTY:BuiltInRegistries.ITEM.getOptional(key).map(Item::getDefaultInstance).orElse(ItemStack.EMPTY);}
}
