// Stand-in for the host's EditBox (skeleton; members follow the mod's calls).
package net.minecraft.client.gui.components;

public class EditBox {
}
