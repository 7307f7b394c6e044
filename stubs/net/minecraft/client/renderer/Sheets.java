// Stand-in for the host's Sheets (skeleton; members follow the mod's calls).
package net.minecraft.client.renderer;

public class Sheets {
}
