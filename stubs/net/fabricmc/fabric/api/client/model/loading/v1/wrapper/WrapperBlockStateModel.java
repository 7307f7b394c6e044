// Stand-in for the host's WrapperBlockStateModel (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.client.model.loading.v1.wrapper;

public class WrapperBlockStateModel {
}
