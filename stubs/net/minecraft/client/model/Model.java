// Stand-in for the host's Model (skeleton; members follow the mod's calls).
package net.minecraft.client.model;

public class Model {
}
