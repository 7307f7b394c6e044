// Stand-in for the host's IronGolemModel (skeleton; members follow the mod's calls).
package net.minecraft.client.model.animal.golem;

public class IronGolemModel {
}
