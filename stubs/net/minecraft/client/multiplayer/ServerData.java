// Stand-in for Minecraft's ServerData: a multiplayer server entry (the stand-in only plays singleplayer).
package net.minecraft.client.multiplayer;

public class ServerData {
    public String ip;
}
