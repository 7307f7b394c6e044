// Stand-in for the host's ModelLoadingPlugin (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.client.model.loading.v1;

public class ModelLoadingPlugin {
}
