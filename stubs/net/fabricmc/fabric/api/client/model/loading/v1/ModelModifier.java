// Stand-in for the host's ModelModifier (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.client.model.loading.v1;

public class ModelModifier {
}
