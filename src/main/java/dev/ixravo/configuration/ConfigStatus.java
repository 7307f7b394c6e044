/*
 * Server-to-client payload that carries a menu's status text. ConfigurationMenu sends it when its
 * message or the clipboard name changes.
 */
package dev.ixravo.configuration;

import dev.ixravo.IxraVo;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Writes menuId as a VarInt and then text, capped at 1024 characters on both write and read.
 * register adds it to the clientbound play payloads, and that has to happen before any is sent.
 */
public record ConfigStatus(int menuId,String text)implements CustomPacketPayload{public static final Type<ConfigStatus> TYPE=new Type<>(IxraVo.id("configuration_status"));public static final StreamCodec<RegistryFriendlyByteBuf,ConfigStatus> CODEC=StreamCodec.of((b,v)->{b.writeVarInt(v.menuId);b.writeUtf(v.text,1024);},b->new ConfigStatus(b.readVarInt(),b.readUtf(1024)));public Type<ConfigStatus> type(){return TYPE;}public static void register(){PayloadTypeRegistry.clientboundPlay().register(TYPE,CODEC);}}
