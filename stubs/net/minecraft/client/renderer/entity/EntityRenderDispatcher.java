// Stand-in for Minecraft's EntityRenderDispatcher: the entity renderers' hub (nothing is drawn).
package net.minecraft.client.renderer.entity;

public class EntityRenderDispatcher {
}
